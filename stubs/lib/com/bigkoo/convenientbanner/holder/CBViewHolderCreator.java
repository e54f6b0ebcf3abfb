// Small working replacement for the ConvenientBanner library's holder factory (no registry here serves
// that library), written from the app's calls.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
