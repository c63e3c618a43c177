/*
 * A frame holding one image; the constructor only packs it and ignores w and h.
 */
import java.awt.Frame;
import java.awt.Image;

class ImfL3D extends Frame {

    Image img;
    private static final long serialVersionUID = -4619179530111111003L;

    public ImfL3D(int w, int h) {
        pack();
    }
}
