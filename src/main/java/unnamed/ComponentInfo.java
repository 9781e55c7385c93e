/*
 * Holds a name, a value and an extra string, each set once by the constructor and read directly
 * through public final fields.
 */
package unnamed;

import androidx.annotation.RestrictTo;

/**
 * 组件信息类
 * 封装组件的基本信息（名称、值和扩展信息）
 */
@RestrictTo({RestrictTo.Scope.LIBRARY})
public class ComponentInfo {
    public final String extra;
    public final String name;
    public final String value;

    public ComponentInfo(String name, String value, String extra, float fltValue) {
        this.name = name;
        this.value = value;
        this.extra = extra;
    }
}
