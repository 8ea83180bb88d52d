// Stand-in for the OpenFeint SDK (a sign-in and leaderboard service that can't be had): the
// delegate the app hands to initialize; the app overrides nothing.
package com.openfeint.api;

public abstract class OpenFeintDelegate {
}
