/*
 * EventBus message whose int type tells receivers what to refresh; RunMapActivity posts 2 after
 * saving a run.
 */
package com.galronor.number.app.event;

public class UpdateEvent {

    public final int type;

    public UpdateEvent(int type) {
        this.type = type;
    }
}
