package com.mi.oa.lib.common.service;

import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

public interface MiVirtualService extends Serializable {

    /**
     * Start this virtual service.
     *
     * @param intent
     */
    void onStart(Intent intent);

    /**
     * Stop this virtual Service.
     */
    void onStop();

    /**
     * Request dynamic property values.
     *
     * @param keyMap the properties to get
     * @return values
     */
    Map<String, Object> getValues(Map<String, Object> keyMap);

}
