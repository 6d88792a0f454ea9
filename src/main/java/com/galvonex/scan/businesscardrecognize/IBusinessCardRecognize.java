package com.galvonex.scan.businesscardrecognize;

/**
 * Contract between the business card screen and {@link BusinessCardRecognizePresentor}.
 */
public interface IBusinessCardRecognize {

    interface View {

        /** Starts the pulsing "tap to take a photo" tip. */
        void playClickAnim();

        /** Stops the tip. */
        void stopClickAnim();

        /** Hides the capture button and the tab bar while a picture is taken. */
        void hideBtnAndMoveTypeView();

        /** Width and height of the camera preview surface, in pixels. */
        int[] getSurfaceViewSize();
    }

    interface Presentor {

        void playShutterAnim();

        void stopShutterAnim();

        void takePicture();

        /**
         * @param imagePath   the card image
         * @param deleteAfter whether the image file is deleted once recognized
         */
        void recognizeImage(String imagePath, boolean deleteAfter);
    }
}
