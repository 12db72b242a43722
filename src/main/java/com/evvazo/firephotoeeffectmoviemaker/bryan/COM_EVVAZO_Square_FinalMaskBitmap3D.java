// Transition effects: draws frame n of the change from one square photo to the next.
package com.evvazo.firephotoeeffectmoviemaker.bryan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class COM_EVVAZO_Square_FinalMaskBitmap3D {
    /**
     * Frames per transition: getMask turns frame 0..21 into progress p = frame / 21, running from
     * 0 to 1. Because this is a mutable static, changing it changes the pace of every effect.
     */
    public static int ANIMATED_FRAME = 22;

    // kind: 0 fade, 1 jalousie, 2 roll 2D, 3 roll in turn, 4 separate/combine, 5 whole 3D;
    // dir: 0 left to right, 1 right to left, 2 top to bottom, 3 bottom to top.
    public enum EFFECT {
        FADE(0, 0), JALOUSIE_BT(1, 3), JALOUSIE_LR(1, 0),
        ROLL_2D_BT(2, 3), ROLL_2D_LR(2, 0), ROLL_2D_RL(2, 1), ROLL_2D_TB(2, 2),
        ROLL_IN_TURN_BT(3, 3), ROLL_IN_TURN_LR(3, 0), ROLL_IN_TURN_RL(3, 1), ROLL_IN_TURN_TB(3, 2),
        SEPART_CONBINE_BT(4, 3), SEPART_CONBINE_LR(4, 0), SEPART_CONBINE_RL(4, 1), SEPART_CONBINE_TB(4, 2),
        WHOLE_3D_BT(5, 3), WHOLE_3D_LR(5, 0), WHOLE_3D_RL(5, 1), WHOLE_3D_TB(5, 2);

        final int kind, dir;
        /**
         * Set per constant and shared by all its users, so initBitmaps must run for the current
         * pair before getMask; with a 0 size, createBitmap throws.
         */
        int w, h;

        EFFECT(int kind, int dir) {
            this.kind = kind;
            this.dir = dir;
        }

        // Frames are drawn at the size of the photo transitioned to.
        public void initBitmaps(Bitmap from, Bitmap to) {
            w = to.getWidth();
            h = to.getHeight();
        }

        public Bitmap getMask(Bitmap from, Bitmap to, int frame) {
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(out);
            c.drawColor(Color.BLACK);
            Paint pt = new Paint(Paint.FILTER_BITMAP_FLAG);
            float p = frame / (float) (ANIMATED_FRAME - 1);
            switch (kind) {
                case 0:
                    slice(c, pt, from, 0, 1, 0, 1, 0, 1);
                    // The new photo fades in over the old; at p = 0.5 its alpha is 128.
                    pt.setAlpha(Math.round(255 * p));
                    slice(c, pt, to, 0, 1, 0, 1, 0, 1);
                    break;
                case 1: // each slat opens onto the new photo
                    slice(c, pt, from, 0, 1, 0, 1, 0, 1);
                    for (int k = 0; k < 8; k++)
                        slice(c, pt, to, k / 8f, (k + p) / 8f, k / 8f, (k + p) / 8f, 0, 1);
                    break;
                case 2:
                    roll(c, pt, from, to, 0, 1, p);
                    break;
                case 3: // five strips, each starting 0.15 after the one before
                    for (int k = 0; k < 5; k++)
                        roll(c, pt, from, to, k / 5f, (k + 1) / 5f, Math.max(0, Math.min(1, (p - k * .15f) / .4f)));
                    break;
                case 4: // old bands slide out, odd ones later, new bands follow them in
                    for (int k = 0; k < 8; k++) {
                        // Even bands move while p runs from 0 to 0.7, odd ones from 0.3 to 1; at p
                        // = 0.35, even bands have q = 0.5 and odd ones about 0.07.
                        float q = Math.max(0, Math.min(1, (p - k % 2 * .3f) / .7f));
                        // Both slices keep their length, so the photos slide without stretching:
                        // the old photo's first 1 - q is pushed to [q, 1], while the new photo's
                        // last q enters at [0, q].
                        slice(c, pt, from, 0, 1 - q, q, 1, k / 8f, (k + 1) / 8f);
                        slice(c, pt, to, 1 - q, 1, 0, q, k / 8f, (k + 1) / 8f);
                    }
                    break;
                default: // the farther cube face first
                    double a = p * Math.PI / 2;
                    for (int i = 0; i < 2; i++) {
                        // For p < 0.5 the new face, at a - pi/2, is drawn first and the old one
                        // over it; from p = 0.5 the order flips, so the face turned less away from
                        // the viewer is always drawn last.
                        boolean back = (i == 0) == (p < .5f);
                        face(c, pt, back ? to : from, back ? a - Math.PI / 2 : a);
                    }
            }
            return out;
        }

        // The new photo grows over [a, b] from its start side while the old one shrinks away.
        void roll(Canvas c, Paint pt, Bitmap from, Bitmap to, float a, float b, float q) {
            // At q = 0.25 on [0, 1], the whole new photo is squeezed into [0, 0.25] and the whole
            // old one into [0.25, 1].
            float m = a + (b - a) * q;
            slice(c, pt, to, a, b, a, m, 0, 1);
            slice(c, pt, from, a, b, m, b, 0, 1);
        }

        // Draws the part [t0, t1] along the motion (0 = start side) and [c0, c1] across of b onto [d0, d1] x [c0, c1].
        void slice(Canvas c, Paint pt, Bitmap b, float t0, float t1, float d0, float d1, float c0, float c1) {
            // Odd dirs mirror along the motion and keep t0 < t1, so dir 1 turns [0, 0.25] into
            // [0.75, 1].
            if (dir % 2 == 1) {
                float x = t0;
                t0 = 1 - t1;
                t1 = 1 - x;
                x = d0;
                d0 = 1 - d1;
                d1 = 1 - x;
            }
            Rect src = rect(t0, t1, c0, c1, b.getWidth(), b.getHeight()), dst = rect(d0, d1, c0, c1, w, h);
            // At q = 0 a slice has zero length and is skipped.
            if (!dst.isEmpty()) c.drawBitmap(b, src, dst, pt);
        }

        Rect rect(float t0, float t1, float c0, float c1, int bw, int bh) {
            return dir > 1 ? new Rect(Math.round(c0 * bw), Math.round(t0 * bh), Math.round(c1 * bw), Math.round(t1 * bh))
                    : new Rect(Math.round(t0 * bw), Math.round(c0 * bh), Math.round(t1 * bw), Math.round(c1 * bh));
        }

        // b as a face of a cube turned by angle a (0 facing the viewer) about its centre, seen from 2 sizes away.
        void face(Canvas c, Paint pt, Bitmap b, double a) {
            boolean v = dir > 1;
            float s = v ? h : w, o = v ? w : h, bs = v ? b.getHeight() : b.getWidth(), bo = v ? b.getWidth() : b.getHeight();
            int sg = dir % 2 == 1 ? -1 : 1;
            float[] src = new float[8], dst = new float[8];
            for (int i = 0; i < 4; i++) {
                double u = sg * (i / 2 * s - s / 2);
                // The face sits s/2 in front of the cube centre and is turned by a; z is its depth
                // behind the face's rest plane, so at a = 0, x = u and z = 0.
                double x = u * Math.cos(a) + s / 2 * Math.sin(a), z = u * Math.sin(a) - s / 2 * Math.cos(a) + s / 2;
                // A depth of z = 0 keeps scale 1, and z = s shrinks by 2s / 3s = 2/3.
                double k = 2 * s / (2 * s + z);
                put(src, i, i / 2 * bs, i % 2 * bo, v);
                // At a = 0 the four corners land on the frame's corners, so the face fills the
                // frame; setPolyToPoly then maps the bitmap's corners onto these points.
                put(dst, i, (float) (s / 2 + sg * x * k), (float) (o / 2 + (i % 2 - .5) * o * k), v);
            }
            Matrix m = new Matrix();
            m.setPolyToPoly(src, 0, dst, 0, 4);
            c.drawBitmap(b, m, pt);
        }

        static void put(float[] pts, int i, float along, float across, boolean v) {
            pts[2 * i] = v ? across : along;
            pts[2 * i + 1] = v ? along : across;
        }
    }
}
