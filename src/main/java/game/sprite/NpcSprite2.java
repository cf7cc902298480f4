/*
 * Represents an NPC: init places it with kind 1 facing down, and loadNpc loads its size, bounds
 * and animation, falling back to a default resource when loading fails. setAction picks an
 * optional task icon that updateEffects advances and drawAt paints above the head. drawExtra draws
 * the name, the nickname and a multi-line speech bubble. register and setPosition maintain the
 * shared shopTable keyed by roleId, the noiseB counter and the map's blockedTiles list.
 */
package game.sprite;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game.GameConfig;
import app.game.GameState;
import app.grid.ResourceLoader;
import app.grid.Sprite;
import app.grid.TextRenderer;
import app.menu.GameScreen;

// NPC精灵
public final class NpcSprite2 extends BattleUnit {

    // 为true时按动作与方向计算帧索引
    public boolean talkable;
    // 是否显示任务图标
    public boolean showTask;
    // NPC的对白内容（已换行）
    public String[] lines;
    // 显示NPC的名字
    public String name = "";
    // 显示NPC的头衔
    public String title;
    // 是否绘制名字与对白
    public boolean active5;
    // 任务类型（1~3时显示对应的任务图标）
    public byte actionType;
    // 大于0时显示对白框
    public byte bubbleVisible;
    // 该NPC是否已经注册到NPC表里
    public boolean registered;
    // 任务图标动画
    private Sprite[] taskSprites;
    // 当前任务图标索引
    public int taskIndex;

    // 设置方格坐标与基础属性，宽高各设为37
    public final void init(int roleId, byte tileX, byte tileY) {
        super.init(tileX, tileY);

        this.roleId = roleId;
        // 精灵的类别
        kind = 1;

        // Six slots exist, but setAction only fills indices 0, 1 and 3.
        taskSprites = new Sprite[6];

        // 默认朝下
        direction = 2;

        // 这个NPC还没注册到NPC表里
        registered = false;
        // 确保NPC名字可见
        active5 = true;

        // Resetting the dirty flag here is required so the first update redraws the sprite.
        moveTotal = 4;

        // 把动作命令队列变量指向存取空间
        // 重置脏标志（必须要有）
        actionQueue = new Vector<>(1, 1);
        dirty = true;
        width = 37;
        height = 37;
    }

    // 设置好对白内容（按半屏宽换行）
    public final void setText(String str) {
        // Lines are wrapped at half the configured screen width. drawExtra's bubble needs at least
        // one line whenever bubbleVisible is positive.
        lines = TextRenderer.wrapText(str, GameConfig.shortValueV / 2);
    }

    // 创建NPC并加载其动画资源
    public final void loadNpc(short npcId, short shapeId, boolean talkable) {
        // When talkable is false and loading succeeds, getValue always returns frame 1.
        this.talkable = talkable;
        // 设置好pngid等待加载
        pngId = ResourceLoader.npcAttr(npcId, 0);
        // 设置好anuid等待加载
        anuId = ResourceLoader.npcAttr(shapeId, 1);

        // 设置好该精灵的资源目录与资源类型
        resDir = "npc";
        resType = 3;

        // These bounds follow the same formula as MonsterSprite, with NPC attributes 3, 4 and 5 in
        // place of monster ones.
        stepCount = BattleUnit.makeOdd((byte) ResourceLoader.npcAttr(npcId, 3));
        rangeLevel = BattleUnit.makeOdd((byte) ResourceLoader.npcAttr(npcId, 5));
        boundX = (short) (stepCount << 4);
        boundY = ResourceLoader.npcAttr(npcId, 4);

        // 立刻加载精灵的ANI数据和图片
        sprite = ResourceLoader.tryLoadAnimation(resType, ResourceLoader.resourceKey(String.valueOf(roleId),
                String.valueOf(pngId)), String.valueOf(anuId), String.valueOf(pngId),
                resDir, false, false);

        // 本地数据或图片加载失败时改用默认资源
        if (sprite.loadData() == null || sprite.loadImage() == null) {
            // 标记资源缺失
            resLoading = true;
            // Falls back to a default resource whose anu and png arguments come from height and
            // width (37 each). resLoading then makes getValue animate by action and direction.
            sprite = ResourceLoader.loadAnimation(resType, ResourceLoader.resourceKey(String.valueOf(roleId),
                    String.valueOf(pngId)), String.valueOf(height), String.valueOf(width), resDir);
        }

        shadowSprite = GameState.getInstance().popupMenu;
        shadowOffset = (byte) BattleUnit.levelFromValue(rangeLevel);
        offsetX = 0;
        barOffsetY = (short) -boundY;

        // 根据精灵的 动作+方向 索引 命令ANI绘制一次
        queueAction((byte) -1, direction);
        updateActions(0);
    }

    // 设置任务类型，1~3时加载对应的任务图标
    public final void setAction(byte action) {
        actionType = action;
        // Task types 1, 2 and 3 map to icon slots 0, 1 and 3. The icon animation is set to the
        // frame with the same number as its slot.
        if (actionType > 0 && actionType < 4) {
            if (actionType == 1) {
                taskIndex = 0;
            } else if (actionType == 2) {
                taskIndex = 1;
            } else if (actionType == 3) {
                taskIndex = 3;
            }
            // 初始化NPC的任务图标动画
            taskSprites[taskIndex] = ResourceLoader.loadAnimation(3, ResourceLoader.
                    resourceKey("npctask" + taskIndex, "npctask"), "npctask", "npctask", "ingame");
            taskSprites[taskIndex].setFrame(taskIndex);
        }
    }

    // 更新精灵，并推进任务图标动画
    @Override
    public final void updateEffects() {
        super.updateEffects();
        // taskIndex defaults to 0, so slot 0 is the one checked when no task was ever set.
        if (taskSprites[taskIndex] != null) {
            taskSprites[taskIndex].advance();
        }
    }

    // NPC的帧索引，只在talkable或资源缺失时按动作与方向计算
    @Override
    public final int getValue(int i, int i2) {
        // Each action owns four direction frames. For example, action 1 facing direction 2 gives
        // 4+2+1 = 7.
        return (talkable || resLoading) ? ((i << 2) + i2) + 1 : 1;
    }

    // 按镜头位置绘制NPC
    @Override
    public final void draw(Graphics g) {
        drawAt(g, pixelX - GameState.getInstance().posX, pixelY - GameState.getInstance().posY);
    }

    // 绘制NPC精灵及其任务图标
    @Override
    public final void drawAt(Graphics g, int x, int y) {
        super.drawAt(g, x, y);
        // 可见、显示任务、有任务类型、有图标
        if (active && showTask && actionType > 0 && actionType < 4 && taskSprites[taskIndex] != null) {
            // 绘制人物任务图标
            taskSprites[taskIndex].paintAt(g, x + 15, y - boundY / 2 - 20);
        }
    }

    // 绘制NPC的名字与对白
    @Override
    public final void drawExtra(Graphics g, byte layer) {
        if (active5) {
            // 获取精灵的绘制坐标
            int drawX = pixelX - GameState.getInstance().posX;
            int drawY = pixelY + barOffsetY - GameState.getInstance().posY;
            // 模式4不绘制名字
            if (layer != 4) {
                // 名字占用的高度偏移
                int ny = 0;
                // Non-friendly NPCs use one colour for both lines, while friendly ones use
                // separate colours for the name and the nickname.
                if (!friendly) {
                        if (!name.equals("")) {
                            TextRenderer.drawOutlineText(g, 0, 16729709, "<" + name + ">",
                                    drawX, drawY, Graphics.HCENTER | Graphics.BOTTOM);
                            ny -= GameConfig.fontHeight;
                        }
                        if (!nickname.equals("")) {
                            TextRenderer.drawOutlineText(g, 0, 16729709, nickname, drawX,
                                    drawY + ny, Graphics.HCENTER | Graphics.BOTTOM);
                        }
                } else {
                    if (!name.equals("")) {
                        TextRenderer.drawOutlineText(g, 0, 883199, "<" + name + ">",
                                        drawX, drawY, Graphics.HCENTER | Graphics.BOTTOM);
                            ny -= GameConfig.fontHeight;
                        }
                    if (!nickname.equals("")) {
                        TextRenderer.drawOutlineText(g, 0, 174906, nickname, drawX, drawY + ny,
                                        Graphics.HCENTER | Graphics.BOTTOM);
                    }
                }
            }
            // NPC正在说台词
            if (bubbleVisible > 0) {
                // 计算出NPC对话框的y位置
                int dialogY = drawY - (GameConfig.fontHeight * lines.length + 4);
                // 对话框宽度按第一行文字计算
                int sw = 12 + GameConfig.font.stringWidth(lines[0]);
                // 绘制NPC的对话框
                GameScreen.getInstance().drawBubbleBox(g, drawX - sw / 2, dialogY, sw, GameConfig.fontHeight * lines.length);
                // 白色文字
                g.setColor(0xFFFFFF);
                // 逐行绘制对白
                for (int y2 = 0; y2 < lines.length; y2++) {
                    g.drawString(lines[y2], drawX - sw / 2 + 4, dialogY + y2 * GameConfig.fontHeight,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    // 获取显示名
    public final String getDisplayName() {
        // A non-empty nickname wins over name.
        return nickname.length() > 0 ? nickname : name;
    }

    // 注册NPC到NPC表里
    public final void register() {
        // 玩家此时选中的精灵是自身
        if (GameState.getInstance().frameState == 1 && GameState.getInstance().frameCounter == roleId) {
            // 取消选中
            Player.current.clearTarget();
        }
        registered = true;

        // The table is created on first use and keyed by roleId, so registering the same roleId
        // again replaces the earlier entry.
        if (GameState.getInstance().shopTable == null) {
            GameState.getInstance().shopTable = new Hashtable<>(1);
        }
        GameState.getInstance().shopTable.put(new Integer(roleId), this);
    }

    // 移动NPC位置，并把新位置记为阻挡格
    @Override
    public final void setPosition(byte x, byte y) {
        // If the NPC was unregistered, it is registered here and noiseB goes up. The block below
        // then takes the roleId entry out again, lowers noiseB and clears registered.
        if (!registered) {
            register();
            TileMap.instance.noiseB++;
            GameScreen.getInstance().clearItemTiles(this);
        }
        if (registered) {
            // NPC在表里时移除
            if (GameState.getInstance().shopTable.containsKey(new Integer(roleId))) {
                TileMap.instance.noiseB--;
                GameState.getInstance().shopTable.remove(new Integer(roleId));
                // 表空了就释放
                if (GameState.getInstance().shopTable.isEmpty()) {
                    // An empty table is set back to null, and register recreates it on the next
                    // call.
                    GameState.getInstance().shopTable = null;
                }
            }
            registered = false;
        }
        this.tileX = x;
        this.tileY = y;

        // 立刻算出像素坐标
        pixelX = calcPixelX();
        pixelY = calcPixelY();
        // Queues standing (action 0) facing down (direction 2), the same default facing as init.
        queueAction((byte) 0, (byte) 2);
        // 在阻挡格数组末尾追加当前格子
        if (TileMap.instance.blockedTiles == null) {
            TileMap.instance.blockedTiles = new byte[1][2];
        } else {
            byte[][] temp = TileMap.instance.blockedTiles;
            TileMap.instance.blockedTiles = new byte[temp.length + 1][2];
            System.arraycopy(temp, 0, TileMap.instance.blockedTiles, 0, temp.length);
        }
        TileMap.instance.blockedTiles[TileMap.instance.blockedTiles.length - 1][0] = tileY;
        TileMap.instance.blockedTiles[TileMap.instance.blockedTiles.length - 1][1] = tileX;
        GameScreen.getInstance().addItem(this);
    }
}
