// Stand-in for WheelView's (com.zyyoona7) item interface: the library is not served by the registry; an entity shown in a wheel gives its text.
package com.zyyoona7.wheel;

public interface IWheelEntity {

    String getWheelText();
}
