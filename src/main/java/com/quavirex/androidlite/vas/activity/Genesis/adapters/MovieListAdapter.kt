/*
 * Shows a list of movies in a RecyclerView and turns a tap on a movie's card into a payment
 * request for that movie. The adapter inflates one card per movie, and the inner view holder fills
 * it with the poster, title, price and start time. Tapping a card opens a dialog whose two buttons
 * hand the movie to the listener for card or wallet payment. The adapter only picks the payment
 * route; the listener carries out the payment.
 */
package com.quavirex.androidlite.vas.activity.Genesis.adapters

import android.app.ProgressDialog
import android.content.Context
import android.preference.PreferenceManager
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.quavirex.androidlite.R
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.lornetro.richard.payviceconnect.model.Genesis
import com.lornetro.richard.payviceconnect.wrapper.PayviceServices

import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog

/**
 * The list, context and listener are held by reference, and each bind and count call reads them
 * again.
 */
class MovieListAdapter(internal var mData: List<Genesis.Movies>,
                       internal var context: Context,
                       internal var onMovieSelectedListener: OnMovieSelectedListener) : RecyclerView.Adapter<MovieListAdapter.MyViewHolder>() {

    internal var layoutInflater: LayoutInflater

    /**
     * The dialog and the lazy fields below are created on first access and then cached, so a later
     * change to preferences is not seen by this adapter.
     */
    private val mProgressDialog: ProgressDialog by lazy {
        context.indeterminateProgressDialog("Processing")
    }

    private val mPayvicePin: String by lazy {
        PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_payvice_wallet_pin), "")
    }

    private val mWalletUsername: String by lazy {
        SharedPreferenceUtils.getPayviceUsername(context)
    }

    private val mWalletId: String by lazy {
        SharedPreferenceUtils.getPayviceWalletId(context)
    }

    private val mWalletPassword: String by lazy {
        SharedPreferenceUtils.getPayvicePassword(context)
    }

    private val payviceServices: PayviceServices by lazy {
        PayviceServices.getInstance(context)
    }

    init {
        layoutInflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = layoutInflater.inflate(R.layout.movie_view, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Position indexes straight into mData, so if mData is replaced, a notify call must follow
     * before RecyclerView binds again.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val movie = mData[position]
        holder.setData(movie)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    interface OnMovieSelectedListener {
        fun startCardPayment(movies: Genesis.Movies)

        fun startWalletPayment(movies: Genesis.Movies)
    }

    /**
     * Declared inner so that binding can reach the adapter's context and listener.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var movieImage: ImageView = itemView.findViewById(R.id.movieimg)
        internal var name: TextView = itemView.findViewById(R.id.name)
        internal var time: TextView
        internal var movieView: CardView
        internal var price: TextView

        init {
            price = itemView.findViewById(R.id.moviePrice)
            time = itemView.findViewById(R.id.movieTime)
            movieView = itemView.findViewById(R.id.cardview)
        }

        fun setData(movie: Genesis.Movies) {
            Glide.with(context)
                    .load(movie.poster)
                    .into(movieImage)
            name.text = movie.short_title
            price.text = movie.amount
            // For example, a start date of 2024-05-01 and a start time of 18:30 display as
            // "2024-05-01 18:30".
            time.text = movie.start_date + " " + movie.start_time
            // The listener is set again on each bind and captures this movie, so a recycled card
            // sends out the movie it shows now.
            movieView.setOnClickListener {
                // Let the user choose between card and wallet payment
                context.alert {
                    title = "Transaction Type"
                    message = "Select the type of transaction you want to make"
                    // The positive button leads to card payment and the negative button to wallet
                    // payment.
                    positiveButton("Card") {
                        onMovieSelectedListener.startCardPayment(movie)
                    }
                    negativeButton("Wallet") {
                        onMovieSelectedListener.startWalletPayment(movie)
                    }
                }.show()

            }

        }
    }

}
