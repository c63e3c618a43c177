import java.awt.Frame;
import java.awt.Image;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Drawing frame with a 640x480 screen of 8-bit indices into a 16-colour palette.
 */
class ImageFrameL3D extends Frame {

    Image img;
    Image img2;
    Image img3;

    private static final long serialVersionUID = -8187151352199385404L;

    byte[] src3 = new byte[640*480];

    MemoryImageSource misrc3;

    public ImageFrameL3D() {

        pack();

        // Three bytes per colour, its red, green and blue, for the 16 colours in turn.
        byte[] cmap = new byte[16*3];
        cmap[5] = cmap[7] = cmap[10] = cmap[11] = cmap[12] = cmap[15] = cmap[17] = cmap[18] = cmap[19] = cmap[21] = cmap[22] = cmap[23] = 127;
        cmap[24] = cmap[25] = cmap[26] = -65;
        cmap[29] = cmap[31] = cmap[34] = cmap[35] = cmap[36] = cmap[39] = cmap[41] = cmap[42] = cmap[43] = cmap[45] = cmap[46] = cmap[47] = -1;

        // 16 entries read from cmap as packed RGB without alpha.
        IndexColorModel colormodel = new IndexColorModel (8,16,cmap,0,false,-1);

        misrc3= new MemoryImageSource(640,480,colormodel,src3,0, 640);
        // Animated so later changes to src3 can be pushed to img3.
        misrc3.setAnimated(true);

        img3 = createImage(misrc3);

        img2 = createImage (640, 480);


    }
}
