package app.screens;

import android.os.Bundle;

import c.p.p;
import c.p.x;

/**
 * Holds a Bundle of arguments in a p, created empty when the model is built.
 */
public class BundleViewModel extends x {

    public p<Bundle> arguments;

    public BundleViewModel() {
        new p<>();
        arguments = new p<>();
    }
}
