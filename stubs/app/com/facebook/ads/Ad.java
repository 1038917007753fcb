// Stand-in for the Facebook Audience Network SDK's Ad: the marker type of an ad handed to listeners.
package com.facebook.ads;

public interface Ad {
}
