/*
 * Non-local Song with the same shape as NewSoundCoud. songImgUrl is the cover, songUrl serves as
 * both the play and download URL, and url is only stored and parceled.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewYTBModel extends Song {
	 public String songImgUrl;
     public String songUrl;
     public String url;
     public NewYTBModel() {
     }

     @Override
     public String getSongimages() {
         return songImgUrl;
     }
     @Override
     public void writeToParcel(Parcel dest, int flags) {
         super.writeToParcel(dest, flags);
         dest.writeString(songImgUrl);
         dest.writeString(songUrl);
         dest.writeString(url);
     }

     @Override
     public boolean isLocalSong() {
         return false;
     }

     @Override
     public String getDownloadUrl() {
         return songUrl;
     }

     @Override
     public String getPlayUrl() {
         return songUrl;
     }

     /**
      * Must mirror writeToParcel, reading songImgUrl, songUrl and url after super(in) consumes the
      * Song fields, or each string lands in the wrong field.
      */
     protected NewYTBModel(Parcel in) {
         super(in);
         songImgUrl = in.readString();
         songUrl=in.readString();
         url=in.readString();
     }

     public static final Parcelable.Creator<NewYTBModel> CREATOR = new Parcelable.Creator<NewYTBModel>() {
         public NewYTBModel createFromParcel(Parcel in) {
             return new NewYTBModel(in);
         }

         public NewYTBModel[] newArray(int size) {
             return new NewYTBModel[size];
         }
     };
}
