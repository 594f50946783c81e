/*
 * The friends attending plus a head count, read from JSON by Gson. The count is shown only above a
 * threshold. A nested converter lets the class pass through Parcels, and a helper builds a random
 * list of placeholder friends.
 */
package me.torsatia.lib.api;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

import org.parceler.ParcelConverter;
import org.parceler.Parcels;

public class Attendees implements Serializable{

    /**
     * A total must exceed this value, not just reach it, to be shown: 30 gives false and 31 gives
     * true.
     */
    public static final int SHOW_TOTAL_THRESHOLD = 30;

    @SerializedName(value = "friends")
    public ArrayList<Friend> friends;

    @SerializedName(value = "total")
    public int total = 0;

    public Attendees(){
    }

    /**
     * Replaces a null list with an empty one and stores it, so later calls and their callers share
     * the same list.
     */
    public ArrayList<Friend> getFriends() {
        if (friends == null) {
            friends = new ArrayList<>();
        }
        return friends;
    }

    public int getTotal() {
        return total;
    }

    public void setFriends(ArrayList<Friend> friends) {
        this.friends = friends;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean shouldShowTotal() {
        return total > SHOW_TOTAL_THRESHOLD;
    }

    /**
     * Parceler converter that writes an Attendees as a wrapped Parcelable and reads it back with
     * the Attendees class loader, so both sides must use this converter.
     */
    public static class AttendeesConverter implements ParcelConverter<Attendees> {

        @Override
        public void toParcel(Attendees input, Parcel parcel) {
            parcel.writeParcelable(Parcels.wrap(input), 0);
        }

        @Override
        public Attendees fromParcel(Parcel parcel) {
            return (Attendees) Parcels.unwrap(parcel.readParcelable(Attendees.class.getClassLoader()));
        }
    }

    public static ArrayList<Friend> generateFakeFriendsList(){

        String[] images = {
                "https://cdn.example/female-41.jpg",
                "https://cdn.example/male-5.jpg",
                "https://cdn.example/female-17.jpg",
                "https://cdn.example/profile-photo.jpg",
                "https://cdn.example/male-38.jpg",
                "https://cdn.example/male-99.jpg",
                "https://cdn.example/female-54.jpg",
                "https://graph.facebook.com/100000000000001/picture?width=480&height=480",
                "https://graph.facebook.com/100000000000002/picture?width=480&height=480",
                "https://cdn.example/female-38.jpg",
                "https://graph.facebook.com/100000000000003/picture?width=480&height=480"
        };

        String[] names = {"Avery", "Blake", "Casey", "Drew", "Emery", "Finley", "Gray", "Harper", "Indigo", "Jordan", "Kai", "Logan", "Morgan", "Noel", "Oakley", "Parker", "Quinn", "Reese", "Sage", "Taylor"};
        // get random # between 0 and 19
        Random rand = new Random();
        int numToGenerate = rand.nextInt(20);

        ArrayList<Friend> list = new ArrayList<>();

        // Images and names are picked independently and with replacement, so duplicates are
        // possible; the other Friend fields are fixed placeholders.
        for(int i = 0; i<numToGenerate; i++){
            String image = images[rand.nextInt(images.length)];
            Friend fakeFriend = new Friend("", "male", image, "5555555555", "testing@mail.example", "");
            fakeFriend.setFirstName(names[rand.nextInt(names.length)]);
            list.add(fakeFriend);
        }

        return list;
    }
}
