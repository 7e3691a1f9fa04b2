package com.sydatro.forestrygis;

import android.content.Intent;
import android.os.Binder;
import android.os.RemoteException;

import com.sydatro.forestrygis.service.ExternalVideoInputService;

/**
 * The local binder of ExternalVideoInputService, through which the live screen switches the
 * broadcast to another video input.
 */
public class ExternalVideoInputBinder extends Binder {
    private final ExternalVideoInputService service;

    public ExternalVideoInputBinder(ExternalVideoInputService service) {
        this.service = service;
    }

    /**
     * @param type   ExternalVideoInputService.TYPE_SCREEN_SHARE
     * @param intent the screen-capture grant, with the extras screen-width, screen-height,
     *               screen-dpi and screen-frame-rate
     * @throws RemoteException when the input cannot be started; the broadcast keeps its source
     */
    public void setExternalVideoInput(int type, Intent intent) throws RemoteException {
        service.setExternalVideoInput(type, intent);
    }
}
