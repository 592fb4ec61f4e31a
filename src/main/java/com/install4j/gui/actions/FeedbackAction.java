package com.install4j.gui.actions;

/**
 * Sends feedback about the product through the application's redirect to the vendor.
 */
public class FeedbackAction extends PostRequest {

    public FeedbackAction() {
        super("Send Feedback", "feedback");
    }
}
