// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which the registry doesn't
// serve: the animation kinds the app names. The stand-in draws every kind as a plain dot change.
package com.rd.animation.type;

public enum AnimationType {
    NONE,
    WORM
}
