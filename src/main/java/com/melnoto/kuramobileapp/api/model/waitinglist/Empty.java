/*
 * Fieldless model; Gson writes it as {} and ignores incoming keys.
 */
package com.melnoto.kuramobileapp.api.model.waitinglist;

public class Empty {

    public Empty() {
    }
}
