/*
 * Contract for a feature module: resource ids for its name and icon, a type code, and start and
 * stop hooks that take a Context.
 */
package renrolor;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * @descrption:  模块层功能
 */
interface RenrolorModule {

    @StringRes
    int getName();

    @DrawableRes
    int getIcon();

    int getType();

    void start(Context context);

    void stop(Context context);

}
