// Stand-in for Facebook Audience Network 4.x (not served here): only the members this app calls.
package com.facebook.ads;

public interface Ad {
}
