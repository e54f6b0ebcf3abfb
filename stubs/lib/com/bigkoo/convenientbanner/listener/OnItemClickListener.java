// Small working replacement for the ConvenientBanner library's click listener (no registry here serves
// that library), written from the app's calls.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
