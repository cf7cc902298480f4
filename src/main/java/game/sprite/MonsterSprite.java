/*
 * Drives an enemy through its life. initMonster loads its stats and animations. startMove and
 * startStand handle walking and idling, onEvent starts death, and onRest runs the corpse flash and
 * then removal. onCustom and onIdle hold a stun state and then run a stored command such as
 * respawn, remove, hide or move to the target tile. Position is kept as tile coordinates and as
 * pixel coordinates derived from them, and moves or deaths outside the view finish at once instead
 * of animating. drawExtra draws a name, level, tier or health bar above the sprite, plus any
 * speech bubble.
 */
package game.sprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game.GameConfig;
import app.game.GameState;
import app.grid.ResourceLoader;
import app.grid.SharedFont;
import app.grid.TextRenderer;
import app.menu.GameScreen;
import app.menu.TradeScreen;
import game.ui.MenuPanel;

// 副本敌人精灵
public final class MonsterSprite extends BattleUnit {
    // 敌人的等阶
    public byte rank;
    // 敌人精灵移动目标X方格坐标
    public byte targetX;
    // 敌人精灵移动目标Y方格坐标
    public byte targetY;
    // 敌人出生X方格坐标
    public byte startX;
    // 敌人出生Y方格坐标
    public byte startY;
    public boolean spawned;
    // 死亡后置为true
    private boolean respawnPending;
    // 是否精英怪
    public boolean elite;
    public boolean hitFlash;
    public boolean attacking;
    public short hpLimit;
    // 是否有对白
    private boolean hasSpeech;
    // 对白内容
    private String[] speechLines;
    // 硬直结束后要执行的命令
    private byte pendingCommand;

    /**
     * Kind 3 marks an enemy. width and height (280) are also passed to the fallback animation load
     * in initMonster.
     */
    public MonsterSprite() {
        kind = 3;
        moveTotal = 4;
        actionQueue = new Vector<>(1, 1);
        dirty = true;
        width = 280;
        height = 280;
    }

    // 初始化敌人
    public final void initMonster(int roleId, short pngId) {
        // 设置好敌人ID
        this.roleId = roleId;
        // 设置好pngid等待加载
        this.pngId = pngId;
        // 设置好anuid等待加载
        anuId = pngId;
        // 设置好该精灵的资源目录与资源类型
        resDir = "orge";
        resType = 3;

        // Monster attribute 3 goes through makeOdd to give stepCount, and boundX is stepCount
        // tiles in pixels. For example, a stepCount of 3 gives 48. Attribute 4 is used as the
        // pixel height boundY.
        stepCount = BattleUnit.makeOdd((byte) ResourceLoader.monsterAttr(pngId, 3));
        rangeLevel = BattleUnit.makeOdd((byte) ResourceLoader.monsterAttr(pngId, 5));
        boundX = (short) (stepCount << 4);
        boundY = ResourceLoader.monsterAttr(pngId, 4);

        // 立刻加载精灵的ANI数据和图片
        sprite = ResourceLoader.tryLoadAnimation(3,
                spriteKey(this.pngId), String.valueOf(this.pngId),
                String.valueOf(anuId), resDir, false, false);

        // 本地数据或图片加载失败时改用默认资源
        if (sprite.loadData() == null || sprite.loadImage() == null) {
            // 标记资源缺失
            resLoading = true;
            // The fallback key passes the height and width fields (280 each) as its anu and png
            // arguments. resLoading stays true afterwards.
            sprite = ResourceLoader.loadAnimation(resType, ResourceLoader.resourceKey(String.valueOf(roleId),
                    String.valueOf(pngId)), String.valueOf(height), String.valueOf(width), resDir);
        }

        // 设置好尸体动画
        spriteAlt = ResourceLoader.loadAnimation(3, buildKey("deadman"),
                        "deadman", "deadman", "ingame");
        // The corpse animation is shared by all monsters through the deadman key and starts at
        // frame 0.
        spriteAlt.setFrame(0);

        shadowSprite = GameState.getInstance().popupMenu;
        shadowOffset = (byte) BattleUnit.levelFromValue(rangeLevel);
        offsetX = 0;
        // A negative offset puts the name and bar boundY pixels above the sprite's anchor point.
        barOffsetY = (short) -boundY;

        // 根据精灵的 动作+方向 索引 命令ANI绘制一次
        queueAction((byte) -1, direction);
        updateActions(0);
    }

    // 添加敌人对白
    public final void setSpeech(String path) {
        // 按半屏宽换行
        speechLines = TextRenderer.wrapText(path, GameConfig.shortValueV / 2);
        hasSpeech = true;
        // 令台词显示时间从0开始
        seqNum = 0;
    }

    // 朝指定方向走一格
    @Override
    protected final void startMove(byte d) {
        // moving stays false unless one of the passability checks below succeeds, so a blocked
        // step leaves the sprite walking in place.
        moving = false;

        direction = d;

        setState((byte) 1);
        frameTick = 0;

        // A step moves 16 pixels, one full tile. A speed set by onAction replaces moveTotal for
        // this step only, and pendingDir is then cleared to 0.
        moveSpeed = 16;
        if (pendingDir != 0) {
            moveTotal = pendingDir;
            pendingDir = 0;
        }

        // 目标格子可通行时开始移动
        if (direction == 1) {
            if (TileMap.instance.isPassable(tileX, tileY - 1)) {
                shiftPosition(0, -1);
                moving = true;
            }
        } else if (direction == 2) {
            if (TileMap.instance.isPassable(tileX, tileY + 1)) {
                shiftPosition(0, 1);
                moving = true;
            }
        } else if (direction == 3) {
            if (TileMap.instance.isPassable(tileX - 1, tileY)) {
                shiftPosition(-1, 0);
                moving = true;
            }
        } else if (direction == 4) {
            if (TileMap.instance.isPassable(tileX + 1, tileY)) {
                shiftPosition(1, 0);
                moving = true;
            }
        }

        // 不在视野内时直接走完这一步
        if (!TileMap.instance.isInView(pixelX, boundX, pixelY, boundY)) {
            dirty = true;
            if (moving && direction == 1) {
                pixelY -= moveSpeed;
            } else if (moving && direction == 2) {
                pixelY += moveSpeed;
            } else if (moving && direction == 4) {
                pixelX += moveSpeed;
            } else if (moving && direction == 3) {
                pixelX -= moveSpeed;
            }
            onFinish();
            restartState();
            moving = false;
            setState((byte) 0);
        }
        refreshState();
    }

    // 开始待机状态
    @Override
    protected final void startStand(byte d) {
        setState((byte) 0);
        dirty = true;
        frameTick = 0;
        moving = false;
        direction = d;
        if (sprite.name.equals("1712/207")) {
            SharedFont.getInstance();
            new StringBuffer("Stand").append(sprite.getFrame()).append("/").append(sprite.getSubFrame());
            SharedFont.release();
        }
        refreshState();
    }

    // 进入死亡状态
    @Override
    protected final void onEvent(byte index) {
        // State 5 is death. All status, buff and debuff lists are dropped here so a corpse shows
        // no effects.
        setState((byte) 5);
        // 置零动画播放的计次
        frameTick = 0;
        direction = index;
        stateTicks = 0;
        statusList = null;
        debuffs = null;
        debuffNames = null;
        buffs = null;
        buffNames = null;
        if (TradeScreen.getInstance() != null) {
            TradeScreen.getInstance().onItemUsed(roleId);
        }
        // 玩家此时选中的精灵是自身
        if (GameState.getInstance().frameState == 3 && GameState.getInstance().frameCounter == roleId) {
            // 取消选中
            Player.current.clearTarget();
        }
        if (!respawnPending) {
            respawnPending = true;
        }
        // 不在视野内时直接移除
        if (!TileMap.instance.isInView(pixelX, boundX, pixelY, boundY)) {
            removeFromWorld();
        }
        refreshState();
        // 尸体停留时长
        stateMax = (byte) (BattleUnit.animLength(spriteAlt, 1) + 5);
    }

    // 死亡后的计时：先闪烁，超时后移除
    @Override
    protected final void onRest() {
        frameTick++;
        stateTicks++;
        // 前5个tick闪烁
        if (stateTicks < 5) {
            active = !active;
        } else if (stateTicks == 5) {
            active = true;
        } else if (stateTicks > stateMax) {
            dirty = true;
            active = false;
            removeFromWorld();
        }
    }

    /**
     * Clears effect lists and notifies the trade screen before removal, the same steps onEvent
     * takes. The death path and stun command 2 both end here.
     */
    private void removeFromWorld() {
        debuffs = null;
        debuffNames = null;
        buffs = null;
        buffNames = null;
        if (TradeScreen.getInstance() != null) {
            TradeScreen.getInstance().onItemUsed(roleId);
        }
        // 从场景中移除
        GameScreen.getInstance().removeTrap(this);
    }

    // 进入硬直状态，记下结束后要执行的命令
    @Override
    protected final void onCustom(byte index) {
        // startStand runs first to reset the frame counter and facing. Its state 0 and dirty flag
        // are then overwritten, leaving state 3 and an unset dirty flag.
        startStand(direction);
        dirty = false;
        setState((byte) 3);
        pendingCommand = index;
        // 置零动画播放的计次
        frameTick = 0;
    }

    // 执行硬直结束后的命令
    @Override
    protected final void onIdle() {

        // 1：复活到出生点
        if (pendingCommand == 1) {
            // Command 1 copies kills into score, the two values passed to the health bar in
            // drawExtra. It also restores the cooldown, clears every attack, move and status list,
            // and places the monster back on its spawn tile.
            score = kills;
            cooldown = hitCooldown;
            attackX = null;
            attackFlags = null;
            moveX = null;
            debuffs = null;
            debuffNames = null;
            buffs = null;
            buffNames = null;
            active = true;
            statusList = null;
            pendingCommand = 0;
            dirty = true;
            // 设置好出生点格子坐标与像素坐标
            setPosition(startX, startY);
            startStand(direction);
            // 2：计时后移除
        } else if (pendingCommand == 2) {
            // Command 2 waits until frameTick passes 10, which takes 11 calls, then removes the
            // monster and restarts the counter.
            frameTick++;
            if (frameTick > 10) {
                frameTick = 0;
                removeFromWorld();
                dirty = true;
            }
        } else if (pendingCommand == 3) {
            dirty = true;
            startStand(direction);
            // 4：隐藏
        } else if (pendingCommand == 4) {
            // Hiding also drops the player's selection if it points at this monster, so a hidden
            // monster cannot remain targeted.
            if (active) {
                // 玩家此时选中的精灵是自身
                if (GameState.getInstance().frameState == 3 && GameState.getInstance().frameCounter == roleId) {
                    // 取消选中
                    Player.current.clearTarget();
                }
                active = false;
            }
            dirty = true;
            startStand(direction);
            // 5：移动到目标格子
        } else if (pendingCommand == 5) {
            // Whatever the starting visibility, the monster ends visible on (targetX, targetY).
            if (active) {
                active = false;
            }
            setPosition(targetX, targetY);
            if (!active) {
                active = true;
            }
            dirty = true;
            startStand(direction);
        }
    }

    // 怪物的帧索引（动作4按动作2取，动作5固定为0）
    @Override
    public final int getValue(int act, int dir) {
        // Action 4 reuses the frames of action 2, and action 5 always uses frame 0. Directions 0
        // and 2 give 2*act+1, and directions 1 and 3 give 2*act+2. For example, act 4 with dir 3
        // becomes act 2 and gives 4+1+1 = 6.
        act = act == 4 ? 2 : act;
        return act == 5 ? 0 : (dir == 0 || dir == 1) ? ((act << 1) + dir) + 1 : ((act << 1) + (dir - 2)) + 1;
    }

    // 绘制敌人的附加信息
    @Override
    public final void drawExtra(Graphics g, byte layer) {
        // Screen coordinates are world pixels minus the camera position. The y value is lifted by
        // barOffsetY to sit above the sprite.
        int drawX = pixelX - GameState.getInstance().posX;
        int drawY = pixelY + barOffsetY - GameState.getInstance().posY;
        // 显示模式变化时更新要显示的文字
        if (lastFacing != layer) {
            // lastFacing caches the last layer, so nameText is rebuilt only when the display mode
            // changes. Mode 4 sets it to null because only the bar is drawn.
            switch (lastFacing = layer) {
                case 0:
                    // 显示怪物的名字
                    nameText = nickname;
                    break;
                case 1:
                    // 显示该怪物的等级
                    nameText = "LV " + sortKey;
                    break;
                case 2:
                    // 显示怪物品阶名字
                    nameText = GameConfig.tierNames[rank];
                    break;
                case 3:
                    nameText = BattleUnit.getRoleName(seqByte);
                    break;
                case 4:
                    nameText = null;
                    break;
            }
        }
        // 模式4绘制血条
        if (layer == 4) {
            if (!isPlayer) {
                // The bar colours depend on isPlayer: green when it is false, orange when it is
                // true.
                GameScreen.getInstance().drawProgressBar(g, drawX + 1, drawY + 1, score, kills, 0xACF9C7, 0x0DC94F);
            } else {
                GameScreen.getInstance().drawProgressBar(g, drawX + 1, drawY + 1, score, kills, 0xFAB798, 0xFF5303);
            }
        } else {
            // When isPlayer is set, the label is shifted one pixel down and right, and elite
            // monsters get a different colour from the rest.
            if (!isPlayer) {
                TextRenderer.drawOutlineText(g, 0, 0x02AB3A, nameText, drawX, drawY,
                        Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                if (elite) {
                    TextRenderer.drawOutlineText(g, 0, 0xFFA11B, nameText, drawX + 1, drawY + 1,
                            Graphics.HCENTER | Graphics.BOTTOM);
                } else {
                    TextRenderer.drawOutlineText(g, 0, 0xFF466D, nameText, drawX + 1, drawY + 1,
                            Graphics.HCENTER | Graphics.BOTTOM);
                }
            }
        }
        // 正在显示台词
        if (seqNum > 0) {
            if (hasSpeech) {
                drawSpeech(g, drawX, drawY - GameConfig.fontHeight, speechLines);
            } else {
                drawSpeech(g, drawX, drawY - GameConfig.fontHeight, labels);
            }
        }
    }

    // 绘制敌人台词
    private static void drawSpeech(Graphics g, int drawX, int drawY, String[] speech) {
        MenuPanel.getInstance().drawTextBlock(drawX, drawY, speech, (byte) 3);
    }

    // 台词显示完后清除对白
    @Override
    protected final void onHit(int idle) {
        // Once nextSeq returns 0, the custom speech is discarded and later bubbles fall back to
        // labels.
        if (hasSpeech && nextSeq() == 0) {
            hasSpeech = false;
            speechLines = null;
        }
    }

    @Override
    public final void resetSkills() {
        super.resetSkills();
        // respawnPending only ever goes from false to true. It is set here and in onEvent.
        if (!respawnPending) {
            respawnPending = true;
        }
    }

    // 按速度档位设置下次移动的速度
    @Override
    public final void onAction(byte delta) {
        // 超过了范围值
        if (delta >= GridConfig.speedTable.length) {
            // 降级到最大值
            delta = (byte) (GridConfig.speedTable.length - 1);
        } else if (delta < 0) {
            delta = 0;
        }
        pendingDir = GridConfig.speedTable[delta];
    }

    // 移动精灵到新的方块坐标上（立刻转移）
    @Override
    public final void setPosition(byte x, byte y) {
        // Moves the monster instantly without queuing an action, unlike NpcSprite2.setPosition.
        this.tileX = x;
        this.tileY = y;

        // 立刻算出像素坐标
        pixelX = calcPixelX();
        pixelY = calcPixelY();
    }
}
