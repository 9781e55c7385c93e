/*
 * Event with no fields; only its type carries meaning.
 */
package com.mi.oa.message;

public class ExitAppEvent {

    public ExitAppEvent(){
    }
}
