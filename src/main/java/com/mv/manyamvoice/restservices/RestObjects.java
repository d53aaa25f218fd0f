/*
 * Holds an empty constructor and an empty method with no arguments.
 */
package com.mv.manyamvoice.restservices;

public class RestObjects {

    public RestObjects() {
    }

    public void getSignupParams() {
    }


}
