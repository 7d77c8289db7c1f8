/*
 * Caches a row's label so a recycled row needs no lookup.
 */
package com.garrino.chess.popwin;

class ViewHolder {
    public ListViewLabel label;
    final ChooserAdapter owner;

    ViewHolder(ChooserAdapter owner) {
        this.owner = owner;
    }
}
