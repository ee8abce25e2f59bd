/*
 * Models the JSON bodies sent to and received from a movie ticket service, and the movie and
 * cinema items that travel between Android components. Gson turns the four request classes into
 * request bodies, and turns replies into GenesisResponses. A reply's movies and data lists hold
 * Movies and CinemaHouse items. Those two implement Parcelable, so a screen can put them in an
 * Intent or Bundle, and their write and read order must stay in step.
 */
package com.lornetro.richard.payviceconnect.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose

/**
 * Only holds nested classes. They are not inner, so code builds them as Genesis.Movies and needs
 * no Genesis instance.
 */
class Genesis {

    data class GetMoviesRequest(
            @Expose val cinema_id: String
    )

    data class ValidateTicketRequest(
            @Expose val ticket_id: String
    )

    data class DeactivateTicketRequest(
            @Expose val ticket_id: String
    )

    data class BuyTicketRequest(
            @Expose val movie_id: String,
            @Expose val user_id: String,
            @Expose val terminal_id: String,
            @Expose val pin: String
    )


    /**
     * One class covers the replies to every request, so every field but error is nullable. A
     * caller checks error and then reads only the fields its own request fills, such as movies for
     * a movie list or data for cinemas.
     */
    data class GenesisResponses(
            @Expose val error: Boolean = false,
            @Expose val movies: List<Movies>? = null,
            @Expose val title: String? = null,
            @Expose val short_title: String? = null,
            @Expose val poster: String? = null,
            @Expose val duration: String? = null,
            @Expose val synopsis: String? = null,
            @Expose val genre: String? = null,
            @Expose val ticket_id: String? = null,
            @Expose val screen: String? = null,
            @Expose val message: String? = null,
            @Expose val movie_id: String? = null,
            @Expose val status: Boolean? = null,
            @Expose val created_at: String? = null,
            @Expose val updated_at: String? = null,
            @Expose val data: List<CinemaHouse>? = null
    )

    /**
     * Every field is a non-null String, amount and duration included, so any arithmetic on them
     * needs a parse first.
     */
    data class Movies(
            @Expose val title: String,
            @Expose val short_title: String,
            @Expose val status: String,
            @Expose val code: String,
            @Expose val certificate: String,
            @Expose val poster: String,
            @Expose val release_date: String,
            @Expose val duration: String,
            @Expose val synopsis: String,
            @Expose val genre: String,
            @Expose val genre_code: String,
            @Expose val start_date: String,
            @Expose val start_time: String,
            @Expose val screen: String,
            @Expose val amount: String,
            @Expose val movie_id: String
    ) : Parcelable {
        // Reads the sixteen strings in exactly the order writeToParcel writes them. If a field is
        // added or moved in one place, it must change in the other too, or values land in the
        // wrong properties.
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)

        // Writing title first and movie_id last is the order the Parcel constructor relies on.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(short_title)
            parcel.writeString(status)
            parcel.writeString(code)
            parcel.writeString(certificate)
            parcel.writeString(poster)
            parcel.writeString(release_date)
            parcel.writeString(duration)
            parcel.writeString(synopsis)
            parcel.writeString(genre)
            parcel.writeString(genre_code)
            parcel.writeString(start_date)
            parcel.writeString(start_time)
            parcel.writeString(screen)
            parcel.writeString(amount)
            parcel.writeString(movie_id)
        }

        // Returns zero because the parcel holds only strings and no file descriptors.
        override fun describeContents(): Int {
            return 0
        }

        // Android finds the companion through the name CREATOR to rebuild Movies from a Parcel.
        // newArray only allocates empty slots.
        companion object CREATOR : Parcelable.Creator<Movies> {
            override fun createFromParcel(parcel: Parcel): Movies {
                return Movies(parcel)
            }

            override fun newArray(size: Int): Array<Movies?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * These items arrive in the data list of GenesisResponses.
     */
    data class CinemaHouse(
            @Expose val name: String,
            @Expose val cinema_id: String
    ) : Parcelable {
        /**
         * Reads name and then cinema_id, the same order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(cinema_id)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CinemaHouse> {
            override fun createFromParcel(parcel: Parcel): CinemaHouse {
                return CinemaHouse(parcel)
            }

            override fun newArray(size: Int): Array<CinemaHouse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
