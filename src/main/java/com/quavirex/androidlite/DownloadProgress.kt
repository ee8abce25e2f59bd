/*
 * Sets the progress dialog to the download message and shows it.
 */
package com.quavirex.androidlite

fun TermMagmActivity.showDownloadProgress() {
    progressDialog.setMessage("Now downloading parameters")
    progressDialog.show()
}
