package com.zalnonor.wasabi.entities;

import app.util.DateParser;

import java.util.Date;

import org.json.JSONObject;

public class AppRating {

   /**
    * These three values are the ones isThumbsUp and isThumbsDown compare against.
    */
   public static final short DOWN_RATING = -1;
   public static final short NO_RATING = 0;
   public static final short UP_RATING = 1;
   
   private short rating;
   /**
    * This stays 0 when constructed without JSON.
    */
   private long contextId;
   
   private Date createdDt;
   private Date updatedDt;

   public short getRating() {
      return this.rating;
   }

   public long getContextId() {
      return this.contextId;
   }

   public Date getCreatedDt() {
      return this.createdDt;
   }

   public Date getUpdatedDt() {
      return this.updatedDt;
   }

   /**
    * Returns true when the thumbs-up for app rating has been pressed.
    *
    * @return The boolean flag indicating when a thumbs-up rating has been sent.
    */
   public boolean isThumbsUp() {
      return ( UP_RATING == this.rating );
   }   
   
   /**
    * Returns true when the thumbs-down for app rating has been pressed.
    *
    * @return The boolean flag indicating when a thumbs-down rating has been sent.
    */
   public boolean isThumbsDown() {
      return ( DOWN_RATING == this.rating );
   }
   
   /**
    * Creates a new instance of an app that has no ratings.
    */
   public AppRating() {
      // Dates stay null here; only the JSON constructor fills them in.
      this.rating = NO_RATING;
   }
   
   /**
    * Creates a new instance of the AppRating with the given rating.
    */
   public AppRating(short rating) {
      this.rating = rating;
   }
   
   /**
    * Creates a new instance of AppRating from JSON.
    */
   public AppRating(JSONObject json) {
      
      // With null JSON, rating is 0 (NO_RATING) and both dates stay null.
      if ( json != null ) {
      
         // The int is cast to short, so values outside -32768..32767 wrap around.
         this.rating = (short)json.optInt("rating");
         this.contextId = json.optLong("contextId");
         
         try {
            // A missing key gives "", which is parsed like any other string.
            this.createdDt = DateParser.parseDate(json.optString("createdDt"));
         } catch( Exception e ) {
         } finally {
            if ( this.createdDt == null ) {
               // An unparseable or absent date falls back to the epoch, new Date(0), so it is
               // never null after this.
               this.createdDt = new Date(0);
            }
         }
         
         try {
            this.updatedDt = DateParser.parseDate(json.optString("updatedDt"));
         } catch( Exception e ) {
         } finally {
            if ( this.updatedDt == null ) {
               this.updatedDt = new Date(0);
            }
         }
         
      }
      
   }
   
}
