/*
 * Checks that random Ken Burns transitions keep every rectangle inside the picture and at the
 * tile's shape, for a picture wider and one taller than its tile.
 */
package com.elnoto.photography.gallery.photo.kensburnview;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KenBurnsViewTest {

    /** A wide photo in a tall tile and a tall photo in a wide one: every pan stays in the photo. */
    @Test
    public void transitionsStayInsideThePictureWithTheTileShape() {
        KenBurnsView.RandomTransitionGenerator generator = new KenBurnsView.RandomTransitionGenerator();
        // A 4:1 picture in a 1:2 tile, and a tall picture in a 3:2 tile.
        RectF[][] cases = {{new RectF(0, 0, 4000, 1000), new RectF(0, 0, 300, 600)},
                {new RectF(0, 0, 800, 3000), new RectF(0, 0, 1080, 720)}};
        for (RectF[] drawableAndTile : cases) {
            // Transitions are random, so each case is drawn 50 times.
            for (int i = 0; i < 50; i++) {
                Transition transition = generator.generateNextTransition(drawableAndTile[0], drawableAndTile[1]);
                for (RectF shown : new RectF[]{transition.getSourceRect(), transition.getDestinyRect(),
                        transition.getInterpolatedRect(transition.getDuration() / 3)}) {
                    assertTrue(shown.toString(), drawableAndTile[0].contains(shown));
                    assertTrue(shown.toString(), MathUtils.haveSameAspectRatio(shown, drawableAndTile[1]));
                }
            }
        }
    }
}
