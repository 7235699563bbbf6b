// Stand-in for Glide 4's Transition (not served here without the support library): no transitions are run, so it is only a marker.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
