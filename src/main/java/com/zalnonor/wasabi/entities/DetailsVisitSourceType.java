package com.zalnonor.wasabi.entities;

/**
 * Represents the source visit types for app details page.
 */
public enum DetailsVisitSourceType {

   /**
    * These values are explicit, so they do not depend on declaration order.
    */
   UNKNOWN((short) 0),    
   HOOKED_LOGO((short) 1),
   RATING_WIDGET((short) 2),
   RATING_POPUP((short) 3);
    	
    private final short value;
    
    DetailsVisitSourceType(short value) {
        this.value = value;
    }
    
    /**
     * Returns the value associated with the source visit type value.
     * 
     * @return The source visit type value.
     */
    public final short getValue() {
        return value;
    }
}
