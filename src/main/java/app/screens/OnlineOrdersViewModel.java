package app.screens;

import c.p.p;
import c.p.x;

public class OnlineOrdersViewModel extends x {

    public p<String> message = new p<>();

    /**
     * Seeds message with fixed text when the model is created.
     */
    public OnlineOrdersViewModel() {
        this.message.h("This is Online Order fragment");
    }
}
