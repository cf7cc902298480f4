package game.ui2;

import app.ui.Painter;
import app.ui.TileRenderer;
import app.ui.Tooltip;
import app.ui.UiConstants;

import data.Actor;
import data.Decoration;
import data.DropItem;
import data.Hero;
import data.Monster;
import data.Npc;
import data.Pet;
import data.Player;
import data.SkillEffect;
import data.Summon;
import data.TeamMember;
import data.TileMap;

import game3.AssetPaths;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.TextUtil;

import text.ResourceLoader;
import text.Settings;
import text.Sprite;
import text.TextPager;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the in-game view: the tile map, objects ordered by row, the HUD, touch controls, and the
 * minimap with its countdown. Layout values are set in loadSprites.
 */
public final class GameScreen implements UiConstants, GameView {
        public int selection;
        public byte controlMode;
        private short scrollOffset = 0;
        public int panelX;
        public int panelY;
        private boolean touchPadVisible = false;
        private short tipIndex;
        public byte cellSize = 3;
        private short[][] markers;
        public short scale;
        private int[][] pathPoints;
        private short[] slotIds;
        private byte effectTileX;
        private byte effectTileY;
        private byte effectState;
        private byte blinkState = 0;
        private Image background;
        public byte[] flags;
        private static Tooltip imageLoader;
        private int animTick;
        private boolean initialized = false;
        private int minimapWidth = 0;
        private int minimapHeight = 0;
        private int blinkTick = 0;
        public byte iconSize;
        public short boss;
        public byte hudY;
        public byte hudX;
        public byte itemWidth;
        public byte facing;
        public byte iconGap;
        public short baseX;
        private Sprite expIcon;
        private Sprite barSprite;
        private Sprite cursorSprite;
        private Sprite effectSprite = null;
        private int effectAction = -1;
        private int effectFrame;
        private Sprite[] radarIcons;
        public Sprite[] faceSprites;
        private Sprite touchSprite;
        private String touchId = "touch";
        private int joystickX;
        private int joystickY;
        public int homeX;
        public int bottomY;
        private int leftButtonX;
        private int rightButtonX;
        private int actionButtonX;
        private int actionButtonY;
        private int secondButtonX;
        private int secondButtonY;
        private int touchState;
        private boolean dragging;
        private Sprite digitFont;
        private String levelKey = "playerlevelnum";
        public byte anchorX;
        private boolean showsPopup;
        private byte popupType;
        private byte popupPage;
        private short popupTimer;
        private static Vector listA;

        /**
         * Paints one frame of the world view. Each step draws over the earlier ones, so the HUD,
         * popup and minimap end up above the map and its objects.
         */
        private void drawWorld(Graphics graphics) {
                TileMap map = TileMap.instance;
                GameCanvas.getInstance();
                TileRenderer.render(GameCanvas.mapLayer, GameData.getInstance().cameraX, GameData.getInstance().cameraY);
                if (map.effectCount > 0) {
                        map.drawEffects(graphics);
                }
                // Target kinds 2 and 3 mark targetPlayer, 1 marks targetNpc, 5 marks targetPet and
                // 4 marks targetPoint. Only players pass their own flip, and the point always uses
                // direction 1. Any other kind, or a null target, draws no marker.
                if (GameData.getInstance().targetMode > 0) {
                        if (GameData.getInstance().targetKind == 2) {
                                if (GameData.getInstance().targetPlayer != null) {
                                        drawTargetMarker(graphics, GameData.getInstance().targetPlayer.x, GameData.getInstance().targetPlayer.y,
                                                        GameData.getInstance().targetPlayer.direction, GameData.getInstance().targetPlayer.flipped);
                                }
                        } else if (GameData.getInstance().targetKind == 3) {
                                if (GameData.getInstance().targetPlayer != null) {
                                        drawTargetMarker(graphics, GameData.getInstance().targetPlayer.x, GameData.getInstance().targetPlayer.y,
                                                        GameData.getInstance().targetPlayer.direction, GameData.getInstance().targetPlayer.flipped);
                                }
                        } else if (GameData.getInstance().targetKind == 1) {
                                if (GameData.getInstance().targetNpc != null) {
                                        drawTargetMarker(graphics, GameData.getInstance().targetNpc.x, GameData.getInstance().targetNpc.y,
                                                        GameData.getInstance().targetNpc.direction, false);
                                }
                        } else if (GameData.getInstance().targetKind == 5) {
                                if (GameData.getInstance().targetPet != null) {
                                        drawTargetMarker(graphics, GameData.getInstance().targetPet.x, GameData.getInstance().targetPet.y,
                                                        GameData.getInstance().targetPet.direction, false);
                                }
                        } else if (GameData.getInstance().targetKind == 4 && GameData.getInstance().targetPoint != null) {
                                drawTargetMarker(graphics, GameData.getInstance().targetPoint.x, GameData.getInstance().targetPoint.y, (byte) 1, false);
                        }
                }
                // An effectTileY of -1 means no tile effect is shown.
                if (effectTileY != -1) {
                        // Tile coordinates become pixels by shifting left 4, so tiles are 16 px.
                        // Since + binds tighter than <<, y is (row + 1) * 16, the tile's bottom
                        // edge, and x gets +8 to reach the tile's middle. Tile (3, 5) gives x 56
                        // and y 96 before the camera offset.
                        GameCanvas.getInstance().drawAnimation(graphics, effectSprite, effectAction, effectFrame,
                                        (effectTileX << 4) - GameData.getInstance().cameraX + 8,
                                        (effectTileY + 1 << 4) - GameData.getInstance().cameraY);
                }
                byte lastRow;
                // The last drawn row is topRow + visibleRows, clamped to rowCount. The sum is cast
                // to byte, so row numbers must stay within the byte range.
                if ((lastRow = (byte) (TileMap.getInstance().topRow + TileMap.getInstance().visibleRows)) > TileMap.getInstance().rowCount) {
                        lastRow = TileMap.getInstance().rowCount;
                }
                // Objects are drawn row by row so that lower rows cover upper ones
                for (byte row = TileMap.getInstance().startRow; row < lastRow; row++) {
                        // Each object list has its own try block, so an exception in one list only
                        // skips the rest of that list for this row, not the other lists or later
                        // rows.
                        try {
                                if (GameData.getInstance().players != null && !GameData.getInstance().players.isEmpty() && GameData.getInstance().players != null) {
                                        Enumeration enumeration = GameData.getInstance().players.elements();
                                        while (enumeration.hasMoreElements()) {
                                                Player player = (Player) enumeration.nextElement();
                                                // Shadows use the same visibility filter as the
                                                // later player pass: every player when
                                                // showAllPlayers is set, otherwise only the hero.
                                                // They are drawn first in the row so the row's other
                                                // objects cover them.
                                                if (TileMap.getInstance().isOnScreen(player)
                                                                && (Settings.showAllPlayers || !Settings.showAllPlayers && Hero.instance.id == player.id)
                                                                && player.tileY == row && player.visible && player.state < 2
                                                                && TileMap.getInstance().isAreaVisible(player.x, player.width, player.y, player.height)
                                                                && player.hasShadow && player.shadowSprite != null) {
                                                        int screenX = player.x - GameData.getInstance().cameraX;
                                                        int screenY = player.y - GameData.getInstance().cameraY;
                                                        player.shadowSprite.drawFrame(graphics, 0, 0, screenX, screenY);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        try {
                                if (GameData.getInstance().drops != null && !GameData.getInstance().drops.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().drops.elements();
                                        while (enumeration.hasMoreElements()) {
                                                DropItem drop;
                                                if ((drop = (DropItem) enumeration.nextElement()).tileY == row && drop.active
                                                                && TileMap.getInstance().isOnScreen(drop)) {
                                                        drop.draw(graphics);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        try {
                                if (GameData.getInstance().pets != null && !GameData.getInstance().pets.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().pets.elements();
                                        while (enumeration.hasMoreElements()) {
                                                Pet pet;
                                                if ((pet = (Pet) enumeration.nextElement()).tileY == row && TileMap.getInstance().isOnScreen(pet)) {
                                                        pet.draw(graphics);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        try {
                                if (GameData.getInstance().summons != null && !GameData.getInstance().summons.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().summons.elements();
                                        while (enumeration.hasMoreElements()) {
                                                Actor summon;
                                                if ((summon = (Summon) enumeration.nextElement()).tileY == row && TileMap.getInstance().isOnScreen(summon)) {
                                                        summon.draw(graphics);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        try {
                                if (GameData.getInstance().decorations != null && !GameData.getInstance().decorations.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().decorations.elements();
                                        while (enumeration.hasMoreElements()) {
                                                Decoration decoration;
                                                if ((decoration = (Decoration) enumeration.nextElement()).tileY == row && decoration.active
                                                                && TileMap.getInstance().isOnScreen(decoration)) {
                                                        decoration.draw(graphics);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        try {
                                if (GameData.getInstance().monsters != null && !GameData.getInstance().monsters.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().monsters.elements();
                                        while (enumeration.hasMoreElements()) {
                                                Monster monster;
                                                if ((monster = (Monster) enumeration.nextElement()).tileY == row
                                                                && TileMap.getInstance().isAreaVisible(monster.x,
                                                                                monster.kind == 0 ? (int) monster.width : monster.width + 34, monster.y, monster.height)) {
                                                        // The label goes down before the body, so the body
                                                        // covers any overlap.
                                                        monster.drawLabel(graphics, Settings.labelMode);
                                                        monster.draw(graphics);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        drawRowExtras();
                        try {
                                if (GameData.getInstance().npcs != null && !GameData.getInstance().npcs.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().npcs.elements();
                                        while (enumeration.hasMoreElements()) {
                                                Npc npc;
                                                if ((npc = (Npc) enumeration.nextElement()).tileY == row && npc != null && npc.state < 2
                                                                && TileMap.getInstance().isOnScreen(npc)) {
                                                        npc.drawLabel(graphics, Settings.labelMode);
                                                        npc.draw(graphics);
                                                        if (npc.speechBubble != null) {
                                                                npc.drawBubble(graphics);
                                                        }
                                                        if (npc.titleSprite != null) {
                                                                npc.drawTitle(graphics);
                                                        }
                                                        if (npc.emote != null) {
                                                                npc.drawEmote(graphics);
                                                        }
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        TileMap.getInstance().drawRow((int) row);
                        try {
                                if (GameData.getInstance().effects != null && !GameData.getInstance().effects.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().effects.elements();
                                        while (enumeration.hasMoreElements()) {
                                                Actor effect;
                                                if ((effect = (SkillEffect) enumeration.nextElement()).tileY == row && TileMap.getInstance().isOnScreen(effect)) {
                                                        effect.draw(graphics);
                                                }
                                        }
                                }
                                if (TileMap.getInstance().hasRowOverlay) {
                                        TileMap.getInstance().drawRowOverlay(graphics, row);
                                }
                                // The player pass has its own try nested inside the effects block.
                                // An error among players is caught here, but an exception in the
                                // effects or overlay code skips this player pass for the row.
                                try {
                                        if (GameData.getInstance().players != null && !GameData.getInstance().players.isEmpty() && GameData.getInstance().players != null) {
                                                Enumeration enumeration = GameData.getInstance().players.elements();
                                                while (enumeration.hasMoreElements()) {
                                                        Player player = (Player) enumeration.nextElement();
                                                        // This is the shadow filter negated. It skips a
                                                        // player unless showAllPlayers is set or the player
                                                        // is the hero, and also skips players in another
                                                        // row, invisible ones, those with state 2 or above
                                                        // and those off screen.
                                                        if (!Settings.showAllPlayers && (Settings.showAllPlayers || Hero.instance.id != player.id)
                                                                        || player.tileY != row || !player.visible || player.state >= 2
                                                                        || !TileMap.getInstance().isOnScreen(player)) {
                                                                continue;
                                                        }
                                                        player.drawLabel(graphics, Settings.labelMode);
                                                        player.draw(graphics);
                                                        if (player.speechBubble != null) {
                                                                player.drawBubble(graphics);
                                                        }
                                                        if (player.titleSprite != null) {
                                                                player.drawTitle(graphics);
                                                        }
                                                        if (player.emote != null) {
                                                                player.drawEmote(graphics);
                                                        }
                                                }
                                        }
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
                if (GameData.getInstance().overlay != null) {
                        GameData.getInstance().overlay.draw(graphics);
                }
                // The touch pad shows only in touch mode while touchPadVisible is set. Even then
                // it needs a target being picked, a hero with a target, or controlMode 1.
                if (GameCanvas.getInstance().touchMode
                                && ((GameData.getInstance().targetMode > 0 || Hero.instance.hasTarget) && touchPadVisible
                                                || controlMode == 1 && touchPadVisible)) {
                        touchSprite.drawFrame(graphics, 0, 0, joystickX, joystickY);
                        touchSprite.drawFrame(graphics, 1, 0, actionButtonX, actionButtonY);
                }
                drawStatusBar(graphics);
                drawSkillBar(graphics);
                if (GameData.getInstance().teamMembers != null) {
                        // Team slots stack every 34 px from y 34 in teamOrder order, so the third
                        // entry lands at y 102. Every teamOrder value must be a valid index into
                        // teamMembers.
                        short slotY = 34;
                        if (GameData.getInstance().teamOrder != null) {
                                for (byte i = 0; i < GameData.getInstance().teamOrder.length; i++) {
                                        byte index = GameData.getInstance().teamOrder[i];
                                        TeamMember member = (TeamMember) GameData.getInstance().teamMembers.elementAt(index);
                                        drawTeamMember(graphics, member, (short) 1, slotY);
                                        if (member.status != 1 && member.role != -1) {
                                                byte role = member.role;
                                        }
                                        slotY += 34;
                                }
                        }
                }
                if (Hero.instance.state == 4 && Hero.instance.stateActive) {
                        drawStateOverlay(graphics);
                }
                if (pathPoints != null) {
                        drawPath(graphics);
                }
                if (showsPopup) {
                        drawPopup(graphics);
                }
                drawNotices(graphics);
                // minimapWidth is set inside drawMinimap, so this right-aligned position uses the
                // width from the previous frame. On the first frame that width is 0.
                drawMinimap(graphics, GameConfig.screenWidth - minimapWidth - 2, 2);
        }

        private void drawMinimap(Graphics graphics, int left, int top) {
                blinkTick++;
                int mapTop = 2;
                // One minimap pixel stands for one 16 px map tile, so a 640 x 480 map gives a 40 x
                // 30 minimap.
                minimapWidth = GameData.getInstance().mapPixelWidth / 16;
                minimapHeight = GameData.getInstance().mapPixelHeight / 16;
                // The frame lies 2 px outside the minimap on every side, hence the 4 px added to
                // each size.
                Painter.drawBorder(left - 2, mapTop - 2, minimapWidth + 2 + 2, minimapHeight + 2 + 2, new int[]{5845015, 15463901, 14976785}, false);
                Painter.drawBackground(graphics, (byte) 1, left, mapTop, minimapWidth, minimapHeight);
                int textRight = GameConfig.screenWidth - 2;
                // Anchor 24 is Graphics.TOP | Graphics.RIGHT, so the map name is right-aligned 2
                // px from the screen edge, just below the frame.
                TextPager.drawShadowText(graphics, TileMap.instance.mapName, textRight, minimapHeight + 2 + 2, 16777214, 6693397, 24);
                // Blocked cells
                for (int row = 0; row < TileMap.instance.grid.length; row++) {
                        for (int col = 0; col < TileMap.instance.grid[0].length; col++) {
                                if (TileMap.instance.grid[row][col] < 0) {
                                        Painter.fillRect(left + col + 1, mapTop + row, 1, 1, 7175012);
                                }
                        }
                }
                // Portals blink: ticks 5 to 7 of every 8 use one color and the other five use the
                // second.
                if (blinkTick % 8 > 4) {
                        graphics.setColor(15982228);
                } else {
                        graphics.setColor(15584346);
                }
                if (TileMap.instance.portals != null) {
                        for (byte i = 0; i < TileMap.instance.portals.length; i++) {
                                graphics.fillRect(left + TileMap.instance.portals[i][0], mapTop + TileMap.instance.portals[i][1], 2, 2);
                        }
                }
                if (TileMap.instance.markerTable != null) {
                        Enumeration enumeration = TileMap.instance.markerTable.keys();
                        while (enumeration.hasMoreElements()) {
                                Short key = (Short) enumeration.nextElement();
                                short[] entry;
                                // Element 2 of a marker table entry indexes both markerPositions
                                // and markerKinds. Kinds 0 to 3 use the radar icon with the same
                                // number, kind 3 shifted 2 px left, and other kinds are not drawn.
                                short markerIndex = (entry = (short[]) TileMap.instance.markerTable.get(key))[2];
                                short markerX = TileMap.instance.markerPositions[markerIndex][0];
                                short markerY = TileMap.instance.markerPositions[markerIndex][1];
                                byte kind;
                                if ((kind = TileMap.instance.markerKinds[markerIndex]) == 0) {
                                        radarIcons[0].draw(graphics, left + markerX, mapTop + markerY);
                                        continue;
                                }
                                if (kind == 1) {
                                        radarIcons[1].draw(graphics, left + markerX, mapTop + markerY);
                                        continue;
                                }
                                if (kind == 2) {
                                        radarIcons[2].draw(graphics, left + markerX, mapTop + markerY);
                                        continue;
                                }
                                if (kind == 3) {
                                        radarIcons[3].draw(graphics, left + markerX - 2, mapTop + markerY);
                                }
                        }
                }
                int color = graphics.getColor();
                graphics.setColor(16701448);
                if (GameData.getInstance().monsters != null && !GameData.getInstance().monsters.isEmpty()) {
                        Enumeration enumeration = GameData.getInstance().monsters.elements();
                        while (enumeration.hasMoreElements()) {
                                Monster monster = (Monster) enumeration.nextElement();
                                graphics.fillRect(left + monster.tileX, mapTop + monster.tileY, 2, 2);
                                // Every monster gets a 2 x 2 dot. Those of kind 1 to 3 with
                                // showsMarker also get a frame of radar icon 4, chosen by
                                // markerFrame.
                                if (monster.showsMarker && monster.kind > 0 && monster.kind < 4) {
                                        radarIcons[4].drawFrame(graphics, monster.markerFrame, 0, left + monster.tileX, mapTop + monster.tileY);
                                }
                        }
                }
                graphics.setColor(color);
                graphics.setColor(15807279);
                if (GameData.getInstance().npcs != null && !GameData.getInstance().npcs.isEmpty()) {
                        Enumeration enumeration = GameData.getInstance().npcs.elements();
                        while (enumeration.hasMoreElements()) {
                                Actor npc;
                                if ((npc = (Npc) enumeration.nextElement()) != null) {
                                        graphics.fillRect(left + npc.tileX, mapTop + npc.tileY, 2, 2);
                                }
                        }
                }
                if (GameData.getInstance().players != null && GameData.getInstance().players != null && !GameData.getInstance().players.isEmpty()
                                && GameData.getInstance().players != null) {
                        Enumeration enumeration = GameData.getInstance().players.elements();
                        while (enumeration.hasMoreElements()) {
                                Actor player;
                                if ((player = (Player) enumeration.nextElement()) != null) {
                                        // Other players are plotted only when showAllPlayers is
                                        // set. Team members, matched by name, get one color and
                                        // everyone else another.
                                        if (player.id != Hero.instance.id && Settings.showAllPlayers) {
                                                boolean inTeam = false;
                                                if (GameData.getInstance().teamMembers != null) {
                                                        Enumeration members = GameData.getInstance().teamMembers.elements();
                                                        while (members.hasMoreElements()) {
                                                                if (((TeamMember) members.nextElement()).name.equals(player.name)) {
                                                                        inTeam = true;
                                                                        break;
                                                                }
                                                        }
                                                }
                                                if (inTeam) {
                                                        graphics.setColor(1631485);
                                                        graphics.fillRect(left + player.tileX, mapTop + player.tileY, 2, 2);
                                                        continue;
                                                }
                                                graphics.setColor(65280);
                                                graphics.fillRect(left + player.tileX, mapTop + player.tileY, 2, 2);
                                                continue;
                                        }
                                        // This branch runs for the hero, or for every listed
                                        // player when showAllPlayers is off. So the hero's dot,
                                        // coordinates and icon can be drawn several times, and are
                                        // not drawn at all when the player list is null or empty.
                                        graphics.setColor(9556779);
                                        graphics.fillRect(left + Hero.instance.tileX, mapTop + Hero.instance.tileY, 2, 2);
                                        byte heroX = Hero.instance.tileX;
                                        byte heroY = Hero.instance.tileY;
                                        // The hero's tile coordinates print as "(x,y)" one text
                                        // line below the map name.
                                        TextPager.drawShadowText(graphics, new StringBuffer("(").append(heroX).append(",").append(heroY).append(")").toString(),
                                                        GameConfig.screenWidth - 2, minimapHeight + 2 + 2 + GameConfig.lineHeight, 16777214, 6693397, 24);
                                        radarIcons[4].draw(graphics, left + Hero.instance.tileX, mapTop + Hero.instance.tileY);
                                }
                        }
                }
                // Remaining time as mm:ss under the minimap
                if (GameData.timeLeftMillis / 1000L > 0L) {
                        int seconds;
                        // The cast narrows the long milliseconds to int before dividing, and the
                        // non-negative checks drop values that wrapped. 125000 ms gives 125 s,
                        // shown as 02:05.
                        short minutes = (short) ((seconds = (int) GameData.timeLeftMillis / 1000) / 60);
                        byte restSeconds = (byte) (seconds % 60);
                        if (minutes >= 0 && restSeconds >= 0 && GameData.timerIcon != null) {
                                String time = new StringBuffer().append(TextUtil.padNumber(minutes, 2)).append(":").append(TextUtil.padNumber(restSeconds, 2)).toString();
                                int stringWidth = GameConfig.font.stringWidth(time);
                                // The time sits on the third text line under the frame, after the
                                // map name and the coordinates. The timer icon is right-aligned 2
                                // px left of the text.
                                int timeY = minimapHeight + 2 + 2 + 2 * GameConfig.lineHeight;
                                graphics.drawImage(GameData.timerIcon, GameConfig.screenWidth - 2 - stringWidth - 2, timeY, 24);
                                TextPager.drawShadowText(graphics, time, GameConfig.screenWidth - 2, timeY, 15326509, 7290894, 24);
                        }
                }
        }

        private void releaseRadarIcons() {
                if (radarIcons != null) {
                        // This assumes all five icons were loaded, as loadSprites does. The array
                        // is kept, so a later loadSprites does not load them again.
                        for (int i = 0; i < 5; i++) {
                                radarIcons[i].release();
                        }
                }
        }

        private void loadSprites() {
                ResourceLoader.reset();
                faceSprites = new Sprite[2];
                touchSprite = ResourceLoader.loadSprite(3, ResourceLoader.makeKey(touchId, touchId), touchId, touchId, AssetPaths.touchPack());
                digitFont = ResourceLoader.loadSprite(3, ResourceLoader.makeKey(levelKey, levelKey), levelKey, levelKey, "ingame");
                for (int i = 0; i < faceSprites.length; i++) {
                        // Both entries load the same "skillbar" sprite under distinct keys
                        // ("0skillbar", "1skillbar") and are then set to actions 1 and 2.
                        faceSprites[i] = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("skillbar", new StringBuffer().append(i).append("skillbar").toString()),
                                        "skillbar", "skillbar", AssetPaths.skillbarPack());
                }
                faceSprites[0].setAction(1);
                faceSprites[1].setAction(2);
                expIcon = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("role", "role"), "role", "role", "ui");
                barSprite = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("team", "team"), "team", "team", "ui");
                ResourceLoader.loadSprite(3, ResourceLoader.makeKey("newmail", "newmail"), "newmail", "newmail", "ui");
                cursorSprite = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("monsterhead", "monsterhead"), "monsterhead", "monsterhead", "ui");
                // Radar icons are loaded only while the array is null and are set to actions 6 to
                // 10.
                if (radarIcons == null) {
                        radarIcons = new Sprite[5];
                        for (int i = 0; i < radarIcons.length; i++) {
                                radarIcons[i] = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("radaricon", String.valueOf(i)), "radaricon", "radaricon", "ingame");
                        }
                        for (int i = 0; i < 5; i++) {
                                radarIcons[i].setAction(i + 6);
                        }
                }
                itemWidth = 22;
                facing = 23;
                iconGap = 1;
                iconSize = GameConfig.bottomBarHeight;
                hudX = 0;
                boss = 21;
                // This centres a 198 px strip; >> binds below -, so a 240 px screen gives (42 >>
                // 1) + 11 = 32.
                baseX = (short) ((GameConfig.screenWidth - 198 >> 1) + 11);
                joystickX = 26;
                homeX = joystickX + 10;
                // With a 320 px screen and a 20 px bottom bar, bottomY is 320 - 20 - 44 = 256 and
                // joystickY is 219.
                bottomY = GameConfig.screenHeight - GameConfig.bottomBarHeight - 23 - 16 - 5;
                joystickY = bottomY - 32 - 5;
                // Right-hand positions hang from the screen width. At 240 px, actionButtonX is
                // 214, secondButtonX 204 and rightButtonX 167, while leftButtonX is 36 + 37 = 73.
                actionButtonX = GameConfig.screenWidth - 10 - 16;
                actionButtonY = joystickY;
                secondButtonX = actionButtonX - 10;
                secondButtonY = bottomY;
                leftButtonX = homeX + 32 + 5;
                rightButtonX = secondButtonX - 32 - 5;
                hudY = -17;
        }

        private void releaseSkillbars() {
                if (faceSprites != null) {
                        // Indexes 0 and 1 are assumed non-null whenever the array exists, as
                        // loadSprites fills both.
                        faceSprites[0].release();
                        faceSprites[1].release();
                }
        }
}
