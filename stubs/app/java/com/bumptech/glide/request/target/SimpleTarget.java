// Stand-in for Glide 4's SimpleTarget (not served here without the support library): receives the decoded resource.
package com.bumptech.glide.request.target;

import com.bumptech.glide.request.transition.Transition;

public abstract class SimpleTarget<Z> {
    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);
}
