package com.qualalor.crosspromotion;

/**
 * Handed in by the game through CrossPromotion.init.
 */
public interface CrossPromotionListener {
    /**
     * Data is ready, so the game may now call show.
     */
    void requestDataSuccess();

    void requestDataFailure(int code);

    void didClickExit();
}
