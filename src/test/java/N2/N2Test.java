/*
 * Tests GalleryInfo's equality, hash and toString, and what three MediaTypeLabeler entries return
 * or throw.
 */
package N2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class N2Test {
    @Test
    public void galleryInfoComparesHashesAndPrintsItsThreeFields() {
        GalleryInfo info = new GalleryInfo("/p", "g1", "Camera");
        assertEquals(info, new GalleryInfo("/p", "g1", "Camera"));
        assertNotEquals(info, new GalleryInfo("/p", "g2", "Camera"));
        // The expected hash folds path, galleryId and galleryName with multiplier 31 in int
        // arithmetic, starting from path's hash.
        assertEquals((("/p".hashCode() * 31) + "g1".hashCode()) * 31 + "Camera".hashCode(), info.hashCode());
        assertEquals("GalleryInfo(path=/p, galleryId=g1, galleryName=Camera)", info.toString());
    }

    @Test
    public void mediaTypeLabelerGivesPlaceholderOrMediaTypeClause() {
        // TWO yields ? for the input x, and THREE writes its Long argument into the clause.
        assertEquals("?", MediaTypeLabeler.TWO.invoke("x"));
        assertEquals("media_type = 3", MediaTypeLabeler.THREE.invoke(3L));
        assertThrows(NullPointerException.class, () -> MediaTypeLabeler.ZERO.invoke(null));
    }
}
