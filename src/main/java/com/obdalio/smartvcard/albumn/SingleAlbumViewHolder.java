/*
 * Caches a grid cell's ImageView so that a rebind skips the lookup.
 */
package com.obdalio.smartvcard.albumn;

import android.widget.ImageView;

class SingleAlbumViewHolder {
    ImageView galleryImage;

}
