/* Stand-in for SuperAwesome's SAOrientation: the orientation an ad plays in. */
package tv.superawesome.sdk.publisher;

public enum SAOrientation {
    PORTRAIT
}
