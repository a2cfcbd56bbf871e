package com.renvalix.socialdownloader.image;

import com.renvalix.socialdownloader.R;

import e.c.a.b.c_2;

/**
 * Every option set here uses the same placeholder drawable, so changing that resource changes all
 * three.
 */
public class ImageOptions {

    public static c_2 createDisplayOptions() {

        c_2.b options = new c_2.b();
        options.B(R.drawable.icon_place_holder);
        options.z(R.drawable.icon_place_holder);
        options.A(R.drawable.icon_place_holder);
        options.u(true);
        options.v(true);
        options.x(true);

        return options.t();
    }
}
