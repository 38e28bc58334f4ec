/*
 * Runs a vertically scrolling scene of three Layer objects stacked over a ground image and a
 * column of ten tiles, and ends it with an animated results panel showing score, bonus, total and
 * high-score rank. Calls go initialize (load resources, build layers, reset), then start (add two
 * commands, measure images), then handleInput, update and render each frame, and release when
 * leaving. All state is static and shared among these methods, and render and scrollCamera rely on
 * the heights and limit that start computes.
 */
import javax.microedition.lcdui.Graphics;

final class ScrollLevel {
    static int  tickCount;
    // camera offset, in thousandths of a pixel
    static int scrollY;
    /**
     * Scene phase: 1 runs the layers and camera, 3 shows the results panel, 2 does nothing in
     * update or render.
     */
    static byte phase;
    static Layer farLayer;
    static Layer midLayer;
    static Layer nearLayer;

    static int groundHeight;

    static int tileHeight;
    static int topHeight;

    static int panelWidth;
    static int panelHeight;
    /**
     * Final panel height: 128 when the total ranks in the high scores, leaving room for the rank
     * line, otherwise 96.
     */
    static int panelTargetHeight;

    static int score;
    static int rank;
    /**
     * Set when a result ranks first; reset leaves it alone, so it stays set until initialize runs
     * again.
     */
    static boolean firstPlace;
    static StringBuffer textBuffer;

    static final void initialize() {
        midLayer = new Layer((byte) 1);
        nearLayer = new Layer((byte) 0);
        farLayer = new Layer((byte) 2);
        GameResources.loadImage(54);
        GameResources.loadImage(55);
        GameResources.loadImage(56);
        GameResources.loadImage(57);
        GameResources.loadImage(66);
        GameResources.loadText(11);
        GameResources.loadText(12);
        GameResources.loadText(13);
        GameResources.loadText(14);
        GameResources.loadText(15);
        GameResources.loadText(2);
        GameResources.loadText(1);
        GameResources.loadText(6);
        GameResources.loadText(7);
        GameResources.finishLoading();
        textBuffer = new StringBuffer();
        firstPlace = false;
        // reset calls the layers' reset, so it can only run after the three layers above exist.
        reset();
    }

    static final void start() {
        GameCanvas.addCommand(GameResources.strings[1], 1);

        GameCanvas.addCommand(GameResources.strings[2], 2);

        groundHeight = GameResources.images[54].getHeight();
        tileHeight = GameResources.images[55].getHeight();
        topHeight = GameResources.images[56].getHeight();
        // Screen y of the top of the tile stack at zero scroll, in thousandths; with a 20 px
        // ground and 30 px tiles it is (208 - 20 - 300) * 1000 = -112000.
        scrollLimit = (208 - groundHeight - tileHeight * 10) * 1000;
    }

    static final void release() {
        GameCanvas.clearCommands();
        nearLayer = null;
        midLayer = null;
        farLayer = null;
        textBuffer = null;

        GameResources.strings[11] = null;
        GameResources.strings[12] = null;
        GameResources.strings[13] = null;
        GameResources.strings[14] = null;
        GameResources.strings[15] = null;
        GameResources.strings[1] = null;
        GameResources.strings[2] = null;
    }

    static final void reset() {
        midLayer.reset();
        nearLayer.reset();
        farLayer.reset();
        scrollY = 0;
        tickCount = 0;
        // The bonus is cleared here because setState(3) adds to it rather than assigning it.
        bonus = rank = score = 0;
        setState((byte) 1);
    }

    static final void handleInput() {
        if ((GameCanvas.keysPressed & 0x100) !=
                0) {
            // Key bit 0x100 hands the far layer from state 1 to state 2 while playing, and
            // restarts the scene once the panel is up.
            if (phase == 1 && farLayer.state == 1) {
                farLayer.setState((byte) 2);
                return;
            } else if (phase == 3) {
                Layer.active = false;

                reset();
                return;
            }
        } else if ((GameCanvas.softKeyPressed & 2) != 0) {
            Layer.active = false;
            reset();
            return;
        } else if ((GameCanvas.softKeyPressed & 1) != 0) {
            // Soft key 1 leaves the scene; the destination state depends on the music and save
            // flags and on whether any result has ranked first.
            if (GameResources.musicOn && GameResources.hasSaves && firstPlace)
                GameCanvas.goToState((byte) 14, (byte) 7);
            else
                GameCanvas.goToState((byte) 4, (byte) 6);
            return;
        }
    }

    static final void update() {
        switch (phase) {
        case 1:
            nearLayer.update();
            farLayer.update();
            midLayer.update();
            scrollCamera();
            return;
        case 3:
            // the result panel first widens, then grows to its target height
            if (panelWidth < 208)
                panelWidth += 20;
            else if (panelHeight < panelTargetHeight) {
                panelHeight += 20;
                if (panelHeight > panelTargetHeight)
                    panelHeight = panelTargetHeight;
            }
            return;
        case 2:
            return;
        default:
            return;
        }
    }

    static final void render(Graphics graphics) {
        // y is the screen line of the ground's bottom; anchor 36 (BOTTOM | LEFT) draws each image
        // upward from y, so the scene moves down as -scrollY grows.
        int y = 208 + GameResources.toPixels(-scrollY);
        // The ground is drawn only if its top edge lies above the bottom of the 208 px screen.
        if (y - groundHeight < 208)
            graphics.drawImage(GameResources.images[54], 0, y, 36);
        y -= groundHeight;
        byte tileCount = 10;
        // Tiles whose top is still below the screen are skipped but their height is subtracted, so
        // each drawn tile sits at its true place in the stack.
        for (int tile = 0; tile < tileCount; tile++)
            if (y - tileHeight > 208)
                y -= tileHeight;
            else {
                graphics.drawImage(GameResources.images[55], 0, y, 36);
                if ((y -= tileHeight) >= 0)
                    continue;
                // Once a tile crosses the top edge, the heights of the remaining tiles are
                // subtracted without drawing them, so y still ends at the top of the whole stack.
                y -= tileHeight * ((tileCount - 1) - tile);
                break;
            }

        // Only when the top of the stack is on screen are the sky fill and the two images resting
        // on the stack drawn.
        if (y >= 0) {
            graphics.setColor(7844563);
            graphics.fillRect(0, 0, 208, y);
            graphics.drawImage(GameResources.images[57], 0, y, 36);
            graphics.drawImage(GameResources.images[66], 26, y, 36);
        }
        // Layers are painted back to front: far, then mid, then near.
        farLayer.paint(graphics);
        midLayer.paint(graphics);
        nearLayer.paint(graphics);
        if (y + topHeight >= 0) {
            // The clip is reset to the full 208x208 area before drawing the top image over the
            // layers, so no earlier clip can cut it off.
            graphics.setClip(0, 0, 208, 208);
            graphics.drawImage(GameResources.images[56], 0, y, 20);
        }
        GameResources.drawMode = 0;

            // The running total (score plus bonus) is shown in the corner in every phase.
            GameResources.setNumber(score + bonus);
            GameResources.drawText(graphics, null, 2, 2);

        switch (phase) {
        case 2:
        default:
            break;

        case 3:
            // Shift binds looser than minus, so this is (208 - width) / 2; a 128 px high panel
            // gives panelY = 40.
            int panelX = 208 - panelWidth >> 1;
            int panelY = 208 - panelHeight >> 1;
            graphics.setColor(3889720);
            graphics.setClip(0, 0, 208, 208);
            graphics.fillRect(panelX, panelY, panelWidth, panelHeight);
            graphics.setColor(2768679);
            graphics.drawLine(panelX, panelY, panelX + panelWidth, panelY);
            graphics.drawLine(panelX, panelY + panelHeight, panelX + panelWidth, panelY + panelHeight);
            // Text appears only after the panel reaches full height, so no line is drawn while it
            // is still growing.
            if (panelHeight >= panelTargetHeight) {
                textBuffer.setLength(0);
                if (rank > 0) {
                    textBuffer.append(GameResources.strings[15]);
                    textBuffer.append(' ');
                    textBuffer.append('(');
                    textBuffer.append(rank);
                    textBuffer.append('.');
                    textBuffer.append(')');
                }
                // rankText stays empty when the total did not rank; the rank backdrop is then
                // skipped, but drawText still gets the empty string.
                String rankText = textBuffer.toString();
                textBuffer.setLength(0);
                textBuffer.append(GameResources.strings[13]);

                    // Same test that doubled the bonus in setState, so the "(X2)" mark appears
                    // exactly when doubling was applied.
                    if (farLayer.position == scrollLimit) {
                        textBuffer.append('(');
                        textBuffer.append('X');
                        textBuffer.append('2');
                        textBuffer.append(')');
                    }

                textBuffer.append(':');
                String bonusLabel = textBuffer.toString();
                int padding = 0;
                int titleWidth = GameResources.textWidth(GameResources.strings[11]);
                int scoreLabelWidth = GameResources.textWidth(GameResources.strings[12]);
                int bonusLabelWidth = GameResources.textWidth(bonusLabel);
                int totalLabelWidth = GameResources.textWidth(GameResources.strings[14]);
                int rankWidth = GameResources.textWidth(rankText);
                // Labels are right-aligned in a column as wide as the widest label, and numbers
                // are right-aligned in a column sized from the sample " 9999"; the pair is centred
                // on x = 104.
                int labelWidth = Math.max(scoreLabelWidth, Math.max(bonusLabelWidth, totalLabelWidth));
                int numberWidth = GameResources.textWidth(" 9999");
                // Dark backdrops behind the title at the panel's top and the rank at its bottom,
                // drawn before the colour turns white for text.
                graphics.fillRect(104 - titleWidth / 2 - 8, panelY, titleWidth + 16, 24);
                if (rank > 0)
                    graphics.fillRect(104 - rankWidth / 2 - 8, (panelY + panelHeight) - 24, rankWidth + 16, 24);
                graphics.setColor(0xffffff);
                // White rule under the bonus row, 72 px below panelY, separating the total row
                // drawn 4 px lower.
                graphics.drawLine(104 - (labelWidth + numberWidth) / 2, panelY + 24 + 8 + 40, 104 + (labelWidth + numberWidth) / 2, panelY + 24 + 8 + 40);
                GameResources.drawText(graphics, GameResources.strings[11], 104 - titleWidth / 2, panelY + 4);
                GameResources.drawText(graphics, rankText, 104 - rankWidth / 2, (panelY + panelHeight) - 20);
                GameResources.drawText(graphics, GameResources.strings[12], 104 - (labelWidth + numberWidth) / 2 + (labelWidth - scoreLabelWidth), panelY + 24 + 8);
                String value = Integer.toString(score);
                GameResources.drawText(graphics, value, 104 + (labelWidth + numberWidth) / 2 - GameResources.textWidth(value), panelY + 24 + 8);
                GameResources.drawText(graphics, bonusLabel, 104 - (labelWidth + numberWidth) / 2 + (labelWidth - bonusLabelWidth), panelY + 24 + 8 + 20);
                value = Integer.toString(bonus);
                GameResources.drawText(graphics, value, 104 + (labelWidth + numberWidth) / 2 - GameResources.textWidth(value), panelY + 24 + 8 + 20);
                GameResources.drawText(graphics, GameResources.strings[14], 104 - (labelWidth + numberWidth) / 2 + (labelWidth - totalLabelWidth), panelY + 24 + 8 + 40 + 4);
                value = Integer.toString(score + bonus);
                GameResources.drawText(graphics, value, 104 + (labelWidth + numberWidth) / 2 - GameResources.textWidth(value), panelY + 24 + 8 + 40 + 4);
            }
            return;

        case 1:
            return;

        }
    }

    static final void scrollCamera() {
        switch (farLayer.state) {
        case 1:
            // The camera holds still while the stack top is more than 52000 units below the screen
            // top and the far layer's on-screen position is above 137280.
            if (-scrollY + scrollLimit > 52000 && -scrollY + farLayer.position < 137280)
                return;
            // Otherwise it steps 6933 units toward the target, never past zero; with scrollY 0 and
            // position 100000 the target is -37280, so one tick moves scrollY to -6933.
            int target = Math.min(0, farLayer.position - 137280);
            int distance = Math.abs(target - scrollY);
            if (distance <= 6933) {
                scrollY = target;
                return;
            }
            if (scrollY < target)
                scrollY += 6933;
            else
                scrollY -= 6933;
            return;

        case 2:
            // In state 2 the camera moves only when the far layer goes below 137280 on screen, and
            // then jumps straight to it instead of stepping.
            if (-scrollY + farLayer.position > 137280)
                scrollY = Math.min(0, farLayer.position - 137280);
            return;

        }
    }

    static final void setState(byte newPhase) {
        switch (newPhase) {
        case 3:
            panelWidth = panelHeight = 1;

                // Bonus for n = Layer.count is 5n + n(n - 1); n = 3 gives 15 + 6 = 21, doubled to
                // 42 when the far layer ends exactly at scrollLimit.
                bonus += 5 * Layer.count + Layer.count * (Layer.count - 1);
                if (farLayer.position == scrollLimit)
                    bonus *= 2;

            // The total is ranked once here; a rank above zero enlarges the panel, and rank 1 also
            // sets firstPlace.
            rank = GameResources.highScoreRank(score + bonus);
            if (rank > 0) {
                panelTargetHeight = 128;
            if (rank == 1)
                firstPlace = true;
            } else
                panelTargetHeight = 96;

            break;
        }
        // The phase is stored after the entry work, so a panel set up for phase 3 is complete
        // before update or render sees it.
        phase = newPhase;
    }

    /**
     * Bonus added to score at the end of the scene; reset sets it back to zero.
     */
    static int bonus;
    /**
     * The far layer position that counts as reaching the top of the stack, compared for equality
     * when awarding and showing the double bonus.
     */
    static int scrollLimit;
}
