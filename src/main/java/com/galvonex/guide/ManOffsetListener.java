package com.galvonex.guide;

/**
 * Moves the figure that walks through all scenes, so that it stays on screen while the pages
 * change: coming in, it walks from the point where the previous scene left it (inX, inY) to the
 * design centre; going out, from the centre to the point where the next scene takes it over
 * (outX, outY). Points are in design pixels (centre 375, 375).
 */
public class ManOffsetListener implements MoveModel.OnOffsetListener {
    private static final float CENTER = 375f;
    private final MoveModel model;
    private final int inX, inY, outX, outY;

    public ManOffsetListener(MoveModel model, int inX, int inY, int outX, int outY) {
        this.model = model;
        this.inX = inX;
        this.inY = inY;
        this.outX = outX;
        this.outY = outY;
    }

    @Override
    public void onOffset(float fraction, boolean in) {
        float ratio = MoveModel.getRatio();
        float x = in ? inX : outX;
        float y = in ? inY : outY;
        model.getView().setTranslationX(fraction * (x - CENTER) / ratio);
        model.getView().setTranslationY(fraction * (y - CENTER) / ratio);
        model.getView().setAlpha(1);
    }
}
