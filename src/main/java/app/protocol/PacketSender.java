/*
 * Builds and sends client-to-server packets. Each method gets a stream from Dialog.openStream for
 * a short packet type, writes its fields in a fixed order with DataOutputStream, then calls
 * Dialog.getInstance().send(); sendLogin calls sendAndFlush instead. Fields carry no tags, so the
 * write order and the width of each write (byte, short, int or length-prefixed UTF) form the
 * layout the receiver reads. Most senders are static; the instance senders first call init() when
 * the shared instance has not connected yet. Many read values from GameState, GameConfig and
 * MenuScreen singletons, and several write back to them (layerLimit, comboState, closing flags);
 * an IOException during the writes is printed, and that packet's send() is skipped.
 */
package app.protocol;

import b.Static;
import app.game.GameConfig;
import app.game.GameState;
import app.game.ScreenManager;
import app.menu.MenuScreen;
import app.menu.ComposeForm;
import app.grid.SharedFont;
import app.grid.InitGroupAe;
import game.sprite.ItemData;
import game.sprite.Player;
import game.sprite.PlayerSave;
import game.sprite.MapData;
import game.sprite.TileMap;
import game.sprite.UnitDef;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One shared instance serves the senders that need lazy connection. Each call writes and sends one
 * complete packet, and no partial packet is kept between calls.
 */
public final class PacketSender
{
    /**
     * Set by the constructor, so the most recently constructed object is the one getInstance
     * returns; clearInstance sets it back to null.
     */
    public static PacketSender instance;

    /**
     * Set in init() before the connection is opened. The instance senders test it so the
     * connection is opened on first use rather than at construction.
     */
    public boolean initialized = false;
   
    
    /**
     * Construction only registers this object as the shared instance; it does not connect.
     */
    public PacketSender()
    {
    	instance=this;
    }
    
    /**
     * Returns null before any PacketSender has been constructed and after clearInstance.
     */
    public static PacketSender getInstance()
    {
        return instance;
    }
    
  
/**
 * Sets the flag first, then gets Dialog, constructs a FrameRenderer and connects with byte 1 to
 * GameConfig.loginUrl. Because the flag is set before connecting, the lazy checks in the instance
 * senders run init at most once per instance.
 */
public void init()
{
 
  this.initialized=true;
  Dialog.getInstance();
  new FrameRenderer();
  Dialog.getInstance().connect((byte) 1, GameConfig.loginUrl);
}

/**
 * Sends type 5120 with no fields written after the type.
 */
public static void sendStartup()
{
    Dialog.openStream((short) 5120);
    Dialog.getInstance().send();
}


/**
 * Writes one length-prefixed UTF string under type 663. writeUTF stores the length in two bytes,
 * so a string whose modified UTF-8 form exceeds 65535 bytes throws, is caught, and the packet is
 * not sent.
 */
public final void sendString(String str)
{
    // The static senders do not make this check.
    if (!this.initialized) {
        init();
    }
    
    try
    {

    	SharedFont.getInstance();
    	SharedFont.release();
    	
    	DataOutputStream dos = Dialog.openStream((short) 663);
      dos.writeUTF(str);
      Dialog.getInstance().send();
    }catch (IOException e){
  	  e.printStackTrace();
    }
  
}

/**
 * Probes each host in GameState.fallbackUrls through Dialog.probeHost and passes true only for the
 * last one; no packet is written here. With three URLs, entries 0 and 1 get false and entry 2 gets
 * true. A null array skips probing. A non-null array must hold at least one entry, because the
 * last element is read at length - 1 after the loop.
 */
public static void sendItemList()
{


	SharedFont.getInstance();
	 SharedFont.release();
	 

		if (GameState.getInstance().fallbackUrls != null) {

			 int i=0;
			 int length =GameState.getInstance().fallbackUrls.length;

			// Stops one short of the end so that the last host can be probed separately with the
			// true flag.
			while (i<length-1) {

				String str= GameState.getInstance().fallbackUrls[i];

				Dialog.probeHost(str,false);

				i++;

			}

			   
			String str2= GameState.getInstance().fallbackUrls[length-1];

			Dialog.probeHost(str2,true);
  
		} 

	return;
}


/**
 * Layout: str, str2, the client version string, the constant int 1, then the type byte.
 */
public final void sendNameByte(String str,String str2, byte type)
{
    if (!this.initialized) {
        this.init();
    }
    
    try {
    	DataOutputStream dos = Dialog.openStream((short) 610);
        dos.writeUTF(str);
        dos.writeUTF(str2);
        dos.writeUTF(GameConfig.versionString);
        dos.writeInt(1);
        dos.writeByte(type);
        Dialog.getInstance().send();
    } 
    	catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * The third argument goes on the wire first, then str1 and str2, so the wire order differs from
 * the parameter order. The version string, the constant int 1, the build number and the platform
 * name follow.
 */
public final void sendStringTriple(String str1, String str2, String str3)
  {
    if (!this.initialized) {
        this.init();
    }
    
    try {
    	
    	DataOutputStream dos2 = Dialog.openStream((short) 618);
        dos2.writeUTF(str3);
        dos2.writeUTF(str1);
        dos2.writeUTF(str2);
        dos2.writeUTF(GameConfig.versionString);
        dos2.writeInt(1);
        // The build number is converted with String.valueOf and sent as a UTF string rather than
        // as a numeric field.
        dos2.writeUTF(String.valueOf(GameConfig.buildNumber));
        
        dos2.writeUTF(GameConfig.platformName);
        
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
  }


/**
 * Three shorts in argument order under type 10754. No lazy init is run.
 */
public static void sendShortTriple(short s1, short s2, short s3)
 {
   try
   {
     DataOutputStream dos = Dialog.openStream((short) 10754);
     dos.writeShort(s1);
     dos.writeShort(s2);
     dos.writeShort(s3);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Writes three UTF strings in argument order (name1, id, name2) under type 614.
 */
public final void sendStringPair(String name1, String id, String name2)
{
    if (!initialized) {
        init();
    }
    
    try {
        DataOutputStream dos = Dialog.openStream((short) 614);
        dos.writeUTF(name1);
        dos.writeUTF(id);
        dos.writeUTF(name2);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * The only field is GameConfig.serverId, written as a short.
 */
public static void sendServerId()
{
    try
    {
    	 DataOutputStream dos = Dialog.openStream((short) 660);
        dos.writeShort(GameConfig.serverId);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Layout: b4 first, then caption1, then b1, b2 and b3, each increased by one, then
 * GameConfig.statusFlag.
 */
public static void sendByteQuad(String caption1, byte b1, byte b2, byte b3,
		byte b4) {
	try {
		DataOutputStream dos = Dialog.openStream((short) 619);
		dos.writeByte(b4);

		dos.writeUTF(caption1);
		// Each of these bytes goes out one higher than passed. For example, 0 is sent as 1, and
		// 127 becomes 128, which writeByte stores as 0x80 because it keeps only the low eight
		// bits.
		dos.writeByte(b1 + 1);
		dos.writeByte(b2 + 1);
		dos.writeByte(b3 + 1);

		dos.writeByte(GameConfig.statusFlag);
		Dialog.getInstance().send();
	} catch (IOException e) {
		e.printStackTrace();
	}
}


/**
 * Sends the status flag, then marks the Dialog pendingClose. The flag is set even when the write
 * failed, because the assignment sits after the try block.
 */
public static void sendStatusFlag()
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 10753);
        dos.writeByte(GameConfig.statusFlag);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    Dialog.getInstance().pendingClose = true;

}


/**
 * Sends TileMap.instance.frameCount as a short. It catches Exception rather than IOException, so a
 * null TileMap.instance is printed here instead of reaching the caller.
 */
public static void sendVersion() {
	try {
    	DataOutputStream dos = Dialog.openStream((short) 10777);
		dos.writeShort(TileMap.instance.frameCount);
		Dialog.getInstance().send();
	} catch (Exception e) {
		e.printStackTrace();
	}
}


/**
 * The short code is followed by the constant byte 2.
 */
public static void sendShortCode(short shortCode)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 615);
    	dos.writeShort(shortCode);
        
        dos.writeByte(2);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}

/**
 * Runs the lazy init even when nothing is sent. The packet goes out only while GameState.isWaiting
 * is true, and it carries the server name and the flag.
 */
public final void sendFlag(byte flag)
{
    if (!this.initialized) {
        this.init();
    }
    
    if(GameState.isWaiting)
    {
		try
		    {
		    	DataOutputStream dos = Dialog.openStream((short) 662);
            dos.writeUTF(GameState.serverName);
            dos.writeByte(flag);
            Dialog.getInstance().send();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/**
 * A zero num2 is replaced by Player.ClientConfig.defaultValue and forces b1 to 2 before anything
 * is written. For example, (7, 0, 0, 3) is sent as 7, 2, defaultValue, 3, while with num2 = 9 all
 * arguments go out unchanged.
 */
public static void sendIntByteIntByte(int num1, byte b1, int num2, byte b2)
{
    if (num2 == 0) {
    	num2 = Player.ClientConfig.defaultValue;
    	b1 = 2;
    }
    try
    {
        DataOutputStream dos = Dialog.openStream((short) 3585);
        dos.writeInt(num1);
        dos.writeByte(b1);
        dos.writeInt(num2);
        dos.writeByte(b2);
        Dialog.getInstance().send();
        
        return;
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * A byte then an int under type 7169.
 */
public static void sendByteInt(byte b, int num)
{
	try
	   {
       	DataOutputStream dos = Dialog.openStream((short) 7169);
           dos.writeByte(b);
           dos.writeInt(num);
           Dialog.getInstance().send();
       } catch (IOException e) {
           e.printStackTrace();
       }
}

/**
 * Clears GameState.bannerQueue before building the packet, so it is cleared even if a write fails.
 * When typeFlag is 0 the layout is flag, extraName, targetName; for any other flag extraName is
 * left out.
 */
public static void sendOptionalName(String targetName, byte typeFlag, String extraName)
{
    GameState.getInstance().bannerQueue = null;
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7681);
        dos.writeByte(typeFlag);
        if (typeFlag == 0) {
            dos.writeUTF(extraName);
        }
        dos.writeUTF(targetName);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * When b1 is 1 the packet is that single byte; otherwise b2 and num follow. The 7426, 7429 and
 * 7430 senders below use the same one-byte short form.
 */
public static void sendByteByteInt(byte b1, byte b2, int num)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7427);
        dos.writeByte(b1);
        
        if (b1 != 1) {
            dos.writeByte(b2);
            dos.writeInt(num);
        }
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Int, byte, int in argument order under type 7445.
 */
public static void sendIntByteInt(int num1, byte b, int num2)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7445);
        dos.writeInt(num1);
        dos.writeByte(b);
        dos.writeInt(num2);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Same layout as sendByteByteInt, under type 7430: option 1 sends only the option byte.
 */
public static void sendOptionalTarget(byte optionByte, byte objectType, int objectId)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7430);
        dos.writeByte(optionByte);
        
        if (optionByte != 1) {
            dos.writeByte(objectType);
            dos.writeInt(objectId);
        }
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Same layout as sendOptionalTarget; only the packet type, 7429, differs, so the two are not
 * interchangeable.
 */
public static void sendOptionalTargetAlt(byte optionByte, byte objectType, int objectId)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7429);
        dos.writeByte(optionByte);
        
        if (optionByte != 1) {
            dos.writeByte(objectType);
            dos.writeInt(objectId);
        }
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}

/**
 * Three layouts, chosen by sceneType. Scene 2 writes objectType, mapId, the constant int 120,
 * targetFlag and, if non-zero, extra. Scene 1 writes nothing more. Any other value writes
 * objectType and mapId.
 */
public static void sendTargetPosition(byte sceneType, byte objectType, int mapId, int targetFlag, byte extra)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7444);
        dos.writeByte(sceneType);
        
        if (sceneType == 2) {
            dos.writeByte(objectType);
            dos.writeInt(mapId);

            SharedFont.getInstance();
            StringBuffer buf1 = new StringBuffer();
            buf1.append(mapId);
        	SharedFont.release();
        	
            // The constant 120 sits between mapId and targetFlag in the scene-2 layout.
            dos.writeInt(120);
            dos.writeInt(targetFlag);

            SharedFont.getInstance();
            StringBuffer buf2 = new StringBuffer();
            buf2.append(targetFlag);
        	SharedFont.release();
        	
            // A zero extra is left out rather than written, so the scene-2 body is 14 bytes (1 + 1
            // + 4 + 4 + 4) or 15 with extra.
            if (extra != 0) {
                dos.writeByte(extra);
            }
        } else if (sceneType != 1) {
            dos.writeByte(objectType);
            dos.writeInt(mapId);
        }
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Writes action, and for any action other than 1 also slot and index, under type 7426. The
 * assembled text is not part of the packet.
 */
public static void sendEquipAction(byte action, byte slot, int index)
{
	SharedFont.getInstance();
    if(action!=1){
        StringBuffer buf3 = new StringBuffer("\"sendFrameEquip -- \" + 报文->装备界面操作请求， 操作选项：");
    	buf3.append(action);
    	buf3.append("位置：");
    	buf3.append(slot);
    	buf3.append("编号：");
    	buf3.append(index);
    }
    SharedFont.release();
    
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7426);
        dos.writeByte(action);
        
        if (action != 1) {
            dos.writeByte(slot);
            dos.writeInt(index);
        }
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * The fields after mode depend on it: modes 1, 3 and 6 add skillId, mode 5 adds slot, mode 8 adds
 * skillId and skillType, and every other mode sends the mode byte alone. For example, mode 8 gives
 * a body of 1 + 2 + 4 = 7 bytes.
 */
public static void sendSkillUse(byte mode, short skillId, byte slot, int skillType)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 10784);
        dos.writeByte(mode);
        
        if ((mode == 1) || (mode == 3) || (mode == 6)) {
        	dos.writeShort(skillId);
        }
        else if (mode == 5) {
        	dos.writeByte(slot);
        }
        else if (mode == 8) {
	        	dos.writeShort(skillId);
	        	dos.writeInt(skillType);
        }

        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Opens type 1027 and sends it with no fields.
 */
public static void sendAction1027()
{
	Dialog.openStream((short) 1027);
    Dialog.getInstance().send();
}


/**
 * Byte, int, byte under type 1043.
 */
public static void sendByteIntByte(byte mode, int value, byte extra)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 1043);
        dos.writeByte(mode);
        dos.writeInt(value);
        dos.writeByte(extra);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Int then byte under type 1048.
 */
public static void sendIntByte(int value, byte confirm)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 1048);
        dos.writeInt(value);
        dos.writeByte(confirm);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Uses type 11521 with value and a constant 0 message byte. Unlike the other 11521 senders, it
 * writes no extraParam and leaves layerLimit unchanged.
 */
public static void sendInt(int value)
{
    try
    {
        DataOutputStream dos = Dialog.openStream((short) 11521);
            
        dos.writeInt(value);
        dos.writeByte(0);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    
    return;
}


/**
 * Instance wrapper that always passes setFlag true; it does not make the lazy init check.
 */
public final void sendCheckedInt(int value, byte message, int extraParam)
{
        sendAndSet(value, message, extraParam, true);
    
    return;
}

/**
 * Base 11521 layout, shared by the methods below: int value, byte message, int extraParam, then a
 * tail specific to each method. layerLimit is updated only when setFlag is true.
 */
public static void sendAndSet(int value, byte message, int extraParam, boolean setFlag)
{
    // The assignment comes before any write, so layerLimit changes even if the packet then fails.
    if (setFlag) {
        app.menu.GameScreen.getInstance().layerLimit = extraParam;
    }
    
    try
    {
        DataOutputStream dos = Dialog.openStream((short) 11521);
        dos.writeInt(value);
        dos.writeByte(message);
        dos.writeInt(extraParam);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    
    return;
}

/**
 * The 11521 base fields plus one trailing byte. extraParam is always stored in layerLimit first.
 */
public static void sendWithByte(int value, byte message, int extraParam, byte extra)
{
    app.menu.GameScreen.getInstance().layerLimit = extraParam;

    try
    {
        DataOutputStream dos = Dialog.openStream((short) 11521);
        dos.writeInt(value);
        dos.writeByte(message);
        dos.writeInt(extraParam);
        dos.writeByte(extra);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    
    return;
}

/**
 * The 11521 base fields, then a byte and an int. attackTarget uses this for entry kinds -12, 12
 * and 17.
 */
private static void sendIntTail(int value, byte message, int extraParam, byte extra, int item)
{
    app.menu.GameScreen.getInstance().layerLimit = extraParam;

    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11521);
        dos.writeInt(value);
        dos.writeByte(message);
        dos.writeInt(extraParam);
        dos.writeByte(extra);
        dos.writeInt(item);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    
    return;
}

/**
 * The 11521 base fields plus a second int.
 */
public static void sendIntPair(int value, byte message, int extraParam, int item)
{
    app.menu.GameScreen.getInstance().layerLimit = extraParam;

    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11521);
        dos.writeInt(value);
        dos.writeByte(message);
        dos.writeInt(extraParam);
        dos.writeInt(item);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    
    return;
}

/**
 * The 11521 base fields, then a count byte and that many UTF strings. A null array adds no count
 * byte at all (not a zero count), so only the base fields are sent.
 */
public static void sendStringArray(int value, byte message, int extraParam, String[] items)
{
    app.menu.GameScreen.getInstance().layerLimit = extraParam;

    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11521);
        dos.writeInt(value);
        dos.writeByte(message);
        dos.writeInt(extraParam);
        if (items != null) {
            dos.writeByte(items.length);
            for (int i = 0; i < items.length; i++) {
                dos.writeUTF(items[i]);
            }
        }
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    
    return;
}

/**
 * The 11521 base fields, then a constant 0 byte, count, primary, secondary and the three strings
 * a, b and c.
 */
public static void sendFullEntry(int value, byte message, int extraParam, byte mode, byte count, int primary, int secondary, String a, String b, String c)
{
    app.menu.GameScreen.getInstance().layerLimit = extraParam;

    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11521);
        dos.writeInt(value);
        dos.writeByte(message);
        dos.writeInt(extraParam);
        dos.writeByte(0);
        dos.writeByte(count);
        dos.writeInt(primary);
        dos.writeInt(secondary);
        dos.writeUTF(a);
        dos.writeUTF(b);
        dos.writeUTF(c);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    
    return;
}

/**
 * Like sendFullEntry's tail, but with mode written in the byte slot, a single int item, and no
 * count or second int.
 */
public static void sendEntry(int value, byte message, int extraParam, byte mode, int item, String a, String b, String c)
{
    
	app.menu.GameScreen.getInstance().layerLimit = extraParam;
	
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11521);
        dos.writeInt(value);
        dos.writeByte(message);
        dos.writeInt(extraParam);
        dos.writeByte(mode);
        dos.writeInt(item);
        dos.writeUTF(a);
        dos.writeUTF(b);
        dos.writeUTF(c);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    
    return;
}


// Always sends message 20 with mode 5, ignoring p2 and p4.
public static void sendThreeNames(int guildId, byte p2, int guildLevel, byte p4, String p1, String p2b, String p3)
{
    
	// guildLevel fills the extraParam slot and is kept in layerLimit, as in the other 11521
	// senders.
	app.menu.GameScreen.getInstance().layerLimit = guildLevel;
	
	try  {
		DataOutputStream dos = Dialog.openStream((short) 11521);
	
		dos.writeInt(guildId);
		dos.writeByte(20);
	    dos.writeInt(guildLevel);
	    dos.writeByte(5);
	    dos.writeUTF(p1);
	    dos.writeUTF(p2b);
	    dos.writeUTF(p3);
	    Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    
	
    return;

}

/**
 * Writes every argument in order: guildId, p2, guildLevel, p4, then the player name.
 */
public static void sendNamedEntry(int guildId, byte p2, int guildLevel, byte p4, String playerName)
{
    
	app.menu.GameScreen.getInstance().layerLimit = guildLevel;
	
	try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11521);
        dos.writeInt(guildId);
        dos.writeByte(p2);
        dos.writeInt(guildLevel);
        dos.writeByte(p4);
        dos.writeUTF(playerName);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    
    return;
}


/**
 * The 11521 base fields, then two bytes and two ints. attackTarget passes the selection index and
 * a lookup byte as the two bytes, and comboCount last.
 */
private static void sendTailInts(int value, byte message, int extraParam, byte a, byte b, int c, int item)
{
    app.menu.GameScreen.getInstance().layerLimit = extraParam;

    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11521);
        dos.writeInt(value);
        dos.writeByte(message);
        dos.writeInt(extraParam);
        dos.writeByte(a);
        dos.writeByte(b);
        dos.writeInt(c);
        dos.writeInt(item);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    
    return;
}

/**
 * Resolves a selection on the newest entry of GameState.messageList. A multi-step entry shows its
 * next step and returns; kinds 1 to 9 show their own dialog and pop the entry; otherwise a type
 * 11521 packet is built from the entry and the selection state. index is action + state cast to a
 * byte, so action 2 with state 3 gives 5. messageList must not be empty, and its size is cast to a
 * byte, so it is expected to hold at most 127 entries.
 */
public final void attackTarget(short action, short state,int comboCount)
{
    byte index = (byte) (action + state);
    byte count = (byte) GameState.getInstance().messageList.size();
    byte tutorialStep = MenuScreen.getInstance().getDrawOffset();
    UnitDef sprite = (UnitDef)GameState.getInstance().messageList.elementAt(count - 1);
    // The raw action and state are stored on the entry before any branch can return.
    sprite.rarity = (byte) action;
    sprite.slot = (byte) state;
   
    // Cleared here and set again only on the kind 1 to 9 path.
    MenuScreen.getInstance().dirty2 = false;
    // Show the next step of a multi-step entry while steps remain
    if (sprite.children != null && sprite.children[index] != null) {
        UnitDef[] steps = sprite.children[index];
        // comboState counts the steps already shown: each call shows one step and increments it.
        // With three steps, the first three calls only show dialogs and the fourth call falls
        // through.
        if (GameState.getInstance().comboState < steps.length) {
            String title = sprite.children[index][GameState.getInstance().comboState].title;
            byte kind = sprite.children[index][GameState.getInstance().comboState].kind;
            // The caller's comboCount is kept so that a later packet can send it as lastCombo.
            GameState.getInstance().comboCount = comboCount;
            MenuScreen.getInstance().showDialog(title, 0, (short) index, kind, 0);
            GameState.getInstance().comboState++;
            return;
        }
    }
    // Kinds 1 to 9 step the combo counter back, copy the entry's numbers into MenuScreen for the
    // dialog, and remove the entry, so the next call works on the entry beneath it.
    if (sprite.kind > 0 && sprite.kind < 10) {
        GameState.getInstance().comboState--;
        
        MenuScreen.getInstance().elapsedTicks =  sprite.count;
        MenuScreen.getInstance().dialogFlag = sprite.level;
        MenuScreen.getInstance().count = sprite.cost;
        MenuScreen.getInstance().level = sprite.tier;
        MenuScreen.getInstance().dirty2 = true;
       
        MenuScreen.getInstance().showDialog(sprite.title, 0, (short) index, sprite.kind, 0);
        GameState.getInstance().messageList.removeElementAt(count - 1);
        return;
    }
    // With a single pending entry the amount comes from values at the menu cursor; otherwise it
    // comes from sprite.count. For example, values {5, 10} with cursor 1 give ax = 10 when the
    // list holds one entry.
    int ax = count == 1 ? sprite.values[MenuScreen.getInstance().getCursorIndex()] : sprite.count;
    byte message = sprite.tier;
    // A null dialogView means there is no target: a notice bubble is shown, screen 3 is set, and
    // nothing is sent.
    if (GameState.getInstance().dialogView != null) {
        int ex = GameState.getInstance().dialogView.spriteId;
        if (GameState.getInstance().craftTable != null) {
            // Both fields come from the craftTable entry keyed by the draw offset. That key must
            // be present, because a missing key returns null and the field read then throws.
            int extraParam = ((PlayerSave)GameState.getInstance().craftTable.get(new Integer(tutorialStep))).saveVersion;
            byte extra = (byte)((PlayerSave)GameState.getInstance().craftTable.get(new Integer(tutorialStep))).saveId;
            // Three layouts on the craft path. With no children it sends the base fields plus
            // index, extra and extraParam. With comboState above 1 it also adds lastCombo and
            // comboCount and resets comboState. Otherwise sendTailInts appends only comboCount.
            if (sprite.children == null) {
                // ax fills the extraParam slot here, so ax is also the value stored in layerLimit,
                // as sendTailInts does in the last branch.
                app.menu.GameScreen.getInstance().layerLimit = ax;
                try {
                    DataOutputStream dos = Dialog.openStream((short) 11521);
                    dos.writeInt(ex);
                    dos.writeByte(message);
                    dos.writeInt(ax);
                    dos.writeByte(index);
                    dos.writeByte(extra);
                    dos.writeInt(extraParam);
                    Dialog.getInstance().send();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if(GameState.getInstance().comboState > 1){
                // A stored comboCount of 0 is sent as 1.
                int lastCombo = GameState.getInstance().comboCount == 0 ? 1 : GameState.getInstance().comboCount;
                app.menu.GameScreen.getInstance().layerLimit = ax;
                try {
                    DataOutputStream dos = Dialog.openStream((short) 11521);
                    dos.writeInt(ex);
                    dos.writeByte(message);
                    dos.writeInt(ax);
                    dos.writeByte(index);
                    dos.writeByte(extra);
                    dos.writeInt(extraParam);
                    dos.writeInt(lastCombo);
                    dos.writeInt(comboCount);
                    Dialog.getInstance().send();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The reset lets the next multi-step entry start from its first step.
                GameState.getInstance().comboState = 0;
            }
            else
            {
            	 sendTailInts(ex, message, ax, index, extra, extraParam, comboCount);
            }
            // After any craft-path send, the panel is opened, the menu steps back, and the
            // craftTable entry for the draw offset is selected again.
            app.game.GameScreen.getInstance().setPanelOpen(true);
            MenuScreen.getInstance().handleBack();
            MenuScreen.getInstance().selectItem(GameState.getInstance().craftTable, tutorialStep);
        } else {
            // Without a craftTable the entry kind picks the tail, and kinds not listed here send
            // nothing.
            if (sprite.kind == 10) {
                GameState.getInstance().isInCombat = false;
                // Kind 10 also leaves combat, sets goldAmount to 4000 and takes the chat header
                // from names at index before sending the base fields.
                GameState.getInstance().goldAmount = 4000;
                GameState.getInstance().chatHeader = sprite.names[index];
                app.game.GameScreen.getInstance().setPanelOpen(true);

                sendAndSet(ex, message, ax, true);
            } else if (sprite.kind == 11 || sprite.kind == 14) {
                // Kinds 11, 14 and 31 append the index byte through sendWithByte.
                app.game.GameScreen.getInstance().setPanelOpen(true);
                sendWithByte(ex, message, ax, index);
            } 
             else if (sprite.kind == 31) {
                app.game.GameScreen.getInstance().setPanelOpen(true);
                sendWithByte(ex, message, ax, index);
            } else if (sprite.kind == 16) {
                app.game.GameScreen.getInstance().setPanelOpen(true);
                // Kind 16 sends index, the saveVersion of the eventQueue entry at the cursor, and
                // GameState.critChance as a short.
                int sM_Index = ((PlayerSave)GameState.getInstance().eventQueue.elementAt(MenuScreen.getInstance().getCursorIndex())).saveVersion;
                short buyNum=GameState.getInstance().critChance;
                app.menu.GameScreen.getInstance().layerLimit = ax;
                try {
                    DataOutputStream dos = Dialog.openStream((short) 11521);
                    dos.writeInt(ex);
                    dos.writeByte(message);
                    dos.writeInt(ax);
                    dos.writeByte(index);
                    dos.writeInt(sM_Index);
                    dos.writeShort(buyNum);
                    Dialog.getInstance().send();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (sprite.kind == -12) {
            	app.game.GameScreen.getInstance().setPanelOpen(true);
            	// Kinds -12, 12 and 17 each append one int read at the menu cursor: an ItemData
            	// level from MenuScreen.entries, an ItemData level from eventQueue, or a MapData
            	// id from eventQueue.
            	sendIntTail(ex, message, ax, index, ((ItemData) MenuScreen.getInstance().entries.elementAt(MenuScreen.getInstance().getCursorIndex())).level);
            } else if (sprite.kind == 12) {
            	app.game.GameScreen.getInstance().setPanelOpen(true);
            	sendIntTail(ex, message, ax, index, ((ItemData) GameState.getInstance().eventQueue.elementAt(MenuScreen.getInstance().getCursorIndex())).level);
            } 
            else if (sprite.kind == 17) {
            	app.game.GameScreen.getInstance().setPanelOpen(true);
            	sendIntTail(ex, message, ax, index, ((MapData) GameState.getInstance().eventQueue.elementAt(MenuScreen.getInstance().getCursorIndex())).id);
            } 
            else if (sprite.kind==13) {
                app.game.GameScreen.getInstance().setPanelOpen(true);
                // Kind 13 writes GameConfig.interactionMode in the message slot instead of
                // sprite.tier. Each mode finds a byte idx and looks up a saveVersion for it, which
                // defaults to 0 when absent.
                switch (GameConfig.interactionMode) {
                    case 2: {
                        byte selected = GameState.getInstance().inputBuffer.selectedIndex;
                        Hashtable sk = (Hashtable) GameState.getInstance().skinTable.get(new Integer(selected));
                        byte idx = GameState.getInstance().spriteSetC.currentIndex();
                        int extraParam = 0;
                        // A missing nested table or key leaves extraParam at 0 instead of failing.
                        if (sk != null && sk.containsKey(new Integer(idx))) {
                            extraParam = ((PlayerSave) sk.get(new Integer(idx))).saveVersion;
                        }

                        // A comboCount above 1 forces index to 1 in the packet. For example,
                        // comboCount 3 with index 4 sends 1, while comboCount 1 keeps 4.
                        if (comboCount > 1) {
                            index = 1;
                        }
                        sendTailInts(ex, GameConfig.interactionMode, ax, index, idx, extraParam,comboCount);
                        break;
                    }
                    case 3: {
                        String chgType = GameState.getInstance().hintTexts[MenuScreen.getInstance().cursor.selectedIndex];
                        Hashtable sk = (Hashtable) GameState.getInstance().soundTable.get(chgType);
                        byte idx = GameState.getInstance().animator.currentIndex();
                        int extraParam = 0;
                        if (sk != null && sk.containsKey(new Integer(idx))) {
                            extraParam = ((PlayerSave) sk.get(new Integer(idx))).saveVersion;
                        }
                        if (comboCount > 1) {
                            index = 1;
                        }
                        sendTailInts(ex, GameConfig.interactionMode, ax, index, idx, extraParam,comboCount);
                        break;
                    }
                    case 10: {
                        byte idx = GameState.getInstance().spriteSetC.currentIndex();
                        int extraParam = 0;
                        if (GameState.getInstance().textureTable != null && GameState.getInstance().textureTable.containsKey(new Integer(idx))) {
                            extraParam = ((PlayerSave) GameState.getInstance().textureTable.get(new Integer(idx))).saveVersion;
                        }
                        if (comboCount > 1) {
                            index = 1;
                        }
                        sendTailInts(ex, GameConfig.interactionMode, ax, index, idx, extraParam,comboCount);
                        break;
                    }
                    // Modes 21 to 25 use the same hint-text and sound-table lookup as mode 3.
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25: {
                        String chgType2 = GameState.getInstance().hintTexts[MenuScreen.getInstance().cursor.selectedIndex];
                        Hashtable sk = (Hashtable) GameState.getInstance().soundTable.get(chgType2);
                        byte idx = GameState.getInstance().animator.currentIndex();
                        int extraParam = 0;
                        if (sk != null && sk.containsKey(new Integer(idx))) {
                            extraParam = ((PlayerSave) sk.get(new Integer(idx))).saveVersion;
                        }
                        if (comboCount > 1) {
                            index = 1;
                        }
                        sendTailInts(ex, GameConfig.interactionMode, ax, index, idx, extraParam,comboCount);
                        break;
                    }
                    // Other modes send nothing, but they still switch screens below.
                    default:
                        break;
                }
                // Screen 7 and the menu position are set for every mode, including modes that sent
                // nothing.
                ScreenManager.getInstance().setScreen(7);
                MenuScreen.getInstance().setPosition(1, 4, 2);

            } 
        }
    } else {
        app.game.GameScreen.getInstance().showBubble("Mục tiêu quá xa");
        ScreenManager.getInstance().setScreen(3);
    }
}


/**
 * Sends one int under type 7434. sendRemove, sendRecall and sendDrop have the same one-int shape
 * under types 11524, 11537 and 11525.
 */
public static void sendDelete(int uid)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7434);
        dos.writeInt(uid);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


public static void sendRemove(int itemId)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11524);
        dos.writeInt(itemId);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


public static void sendRecall(int itemId)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11537);
        dos.writeInt(itemId);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


public static void sendDrop(int itemId)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11525);
        dos.writeInt(itemId);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Opens type 1030 and sends it with no fields, like the other sendAction methods.
 */
public static void sendAction1030()
{
	Dialog.openStream((short) 1030);
    
    Dialog.getInstance().send();
   
    return;
}


/**
 * Type byte then int under 3841.
 */
public static void sendTypeInt(byte type, int value)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 3841);
    	dos.writeByte(type);
        
        dos.writeInt(value);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Type 3073 starts with a subtype byte; here subtype 1 carries a UTF text. sendTypeIntAlt,
 * sendType8, sendTypeOwner and sendTypeSixInt use the same type with other subtypes.
 */
public static void sendTextType1(String text)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 3073);
        dos.writeByte(1);
        dos.writeUTF(text);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * The caller supplies the subtype, followed by an int.
 */
public static void sendTypeIntAlt(byte type, int value)
{
    try
    {
        DataOutputStream dos = Dialog.openStream((short) 3073);
        dos.writeByte(type);
        dos.writeInt(value);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}

/**
 * Subtype 8 with no further fields.
 */
public static void sendType8()
{
    try
    {
        DataOutputStream dos = Dialog.openStream((short) 3073);
        dos.writeByte(8);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Subtype 2, then flag and GameState.nickName.
 */
public static void sendTypeOwner(byte flag)
{
    try
    {
        DataOutputStream dos = Dialog.openStream((short) 3073);
        dos.writeByte(2);
        dos.writeByte(flag);
        dos.writeUTF(GameState.getInstance().nickName);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Flag 1 sends role as an int; any other flag sends name as UTF instead.
 */
public static void sendTypeIntOrString(byte flag, int role, String name)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 1045);
        dos.writeByte(flag);
        if (flag == 1) {
            dos.writeInt(role);
        } else {
            dos.writeUTF(name);
        }
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * One UTF name under type 1047.
 */
public static void sendNameRequest(String name)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 1047);
        dos.writeUTF(name);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Subtype 6, then an int and a byte.
 */
public static void sendTypeSixInt(int first, byte second)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 3073);
        dos.writeByte(6);
        dos.writeInt(first);
        dos.writeByte(second);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Type 23811 begins with a subtype byte; here the caller passes it as type, followed by id.
 */
public static void sendTradeRequest(byte type, int id)
{
    SharedFont.getInstance();
    StringBuffer buf1 = new StringBuffer();
    buf1.append("报文->交易|1.请求、5.确定、6.取消、8.正忙->");
    buf1.append(type);
    buf1.append("  交易ID(1：交易对象ID)：");
    buf1.append(type);
    SharedFont.release();
    
    try {
        DataOutputStream dos = Dialog.openStream((short) 23811);
        dos.writeByte(type);
        dos.writeInt(id);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}

/**
 * Subtype 9 with GameState.battleTurn. The stream is opened outside the try block, as in the other
 * senders that call openStream without a handler.
 */
public static void sendTradeConfirm()
{
	DataOutputStream dos = Dialog.openStream((short) 23811);
    try {
        dos.writeByte(9);
        dos.writeInt(GameState.getInstance().battleTurn);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}

/**
 * Subtype 3, then value and message.
 */
public static void sendTradeType3(int value, byte message)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 23811);
        dos.writeByte(3);
        dos.writeInt(value);
        dos.writeByte(message);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}

/**
 * Subtype 4: battleTurn, mode, item, then two shorts.
 */
public static void sendPetStats(byte mode, int item, short a, short b)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 23811);
        dos.writeByte(4);
        dos.writeInt(GameState.getInstance().battleTurn);
        dos.writeByte(mode);
        dos.writeInt(item);
        dos.writeShort(a);
        dos.writeShort(b);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    
    return;
}


/**
 * Subtype 11: battleTurn, then id before value, the reverse of argument order.
 */
public static void sendPetSkill(int value, short id)
{
	DataOutputStream dos = Dialog.openStream((short) 23811);
    try {
        dos.writeByte(11);
        dos.writeInt(GameState.getInstance().battleTurn);
        dos.writeShort(id);
        dos.writeInt(value);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
    
    return;
}


/**
 * The 11521 base fields with a UTF text tail; b is stored in layerLimit first.
 */
public static void sendEntryText(int value, byte a, int b, String t)
{
    app.menu.GameScreen.getInstance().layerLimit = b;

    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11521);
        dos.writeInt(value);
        dos.writeByte(a);
        dos.writeInt(b);
        dos.writeUTF(t);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Type 2561, subtype 2, with text.
 */
public static void sendType2Text(String text)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 2561);
        dos.writeByte(2);
        dos.writeUTF(text);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Mode 1 resets Player.ClientConfig.defaultMode to -1 and then sends a. Mode 3 sends b, mode 4
 * sends both, and any other mode sends only the mode byte.
 */
public static void sendSwitchAction(byte mode, byte a, int b)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 2561);
        dos.writeByte(mode);
        switch (mode) {
            case 1: {
            	Player.ClientConfig.defaultMode = -1;
                dos.writeByte(a);
                break;
            }
            case 3: {
                dos.writeInt(b);
                break;
            }
            case 4: {
                dos.writeByte(a);
                dos.writeInt(b);
                break;
            }
            default:
                break;
        }
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}

/**
 * Subtype 6, the type byte, then hpMax before hpCurrent.
 */
public static void sendType6(byte type)
    {
        try {
        	DataOutputStream dos = Dialog.openStream((short) 2561);
            dos.writeByte(6);
            dos.writeByte(type);
            dos.writeInt(GameState.getInstance().hpMax);
            dos.writeInt(GameState.getInstance().hpCurrent);
            Dialog.getInstance().send();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


/**
 * Type 23814 with no fields.
 */
public static void sendAction23814()
{
	Dialog.openStream((short) 23814);
    
    Dialog.getInstance().send();
   
    return;
}


/**
 * Three UTF strings in argument order under type 23815.
 */
public static void sendTripleAlt(String str1, String str2, String str3)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 23815);
       
        dos.writeUTF(str1);
        dos.writeUTF(str2);
        dos.writeUTF(str3);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Byte then int under type 23816.
 */
public static void sendType23816(byte type, int id)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 23816);
        dos.writeByte(type);
        dos.writeInt(id);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * One int under type 7441.
 */
public static void sendInt7441(int id)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7441);
        dos.writeInt(id);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * str is written unless type is 1.
 */
public static void sendTypeOptString(byte type, byte b, String str)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 24321);
        dos.writeByte(type);
        dos.writeByte(b);
        if (type != 1) {
            dos.writeUTF(str);
        }
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Short then byte under type 7446.
 */
public static void sendShortByte(short x, byte y)
{
    try
    {
        DataOutputStream dos = Dialog.openStream((short) 7446);
        dos.writeShort(x);
        dos.writeByte(y);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * flag is written before id, the reverse of argument order.
 */
public static void sendType24833(int id, byte flag)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 24833);
        dos.writeByte(flag);
        dos.writeInt(id);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Two bytes in argument order under type 7447.
 */
public static void sendByteByteSimple(byte a, byte b){
    try {
    	DataOutputStream dos = Dialog.openStream((short) 7447);
        dos.writeByte(a);
        dos.writeByte(b);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Flags 1 and 3 write value and value2, flag 2 writes only value2, and other flags end after the
 * flag byte. For example, flag 2 with value2 = 5 gives type, 2, 5.
 */
public static void sendFlaggedInts(byte type, byte flag, int value, byte value2)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7456);
        dos.writeByte(type);
        dos.writeByte(flag);
        if (flag == 1) {
            dos.writeInt(value);
            dos.writeByte(value2);
        }
        if (flag == 2) {
            dos.writeByte(value2);
        }
        if (flag == 3) {	
            dos.writeInt(value);
            dos.writeByte(value2);
        }
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * A single constant byte 0 under type 7577.
 */
public static void sendClose()
{	
	try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7577);
        dos.writeByte(0);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * The mail kind from ComposeForm precedes the text.
 */
public static void sendTypeText(String str)
{	
	try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7460);
        dos.writeByte(ComposeForm.getInstance().mailKind);
        dos.writeUTF(str);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * facingDir then moveState, both written as bytes.
 */
public static void sendPlayerIds()
{	
	try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7461);
        dos.writeByte(GameState.getInstance().facingDir);
        dos.writeByte(GameState.getInstance().moveState);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Modes 1, 8, 10 and 11 send 0 in the value slot, and other modes send value. Mode 5 then appends
 * a zero byte, and mode 9 appends three zero shorts. For example, mode 9 gives a body of 1 + 4 + 6
 * = 11 bytes.
 */
public static void sendPetAction(byte mode, int value)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 14849);
        dos.writeByte(mode);
        if ((mode == 1) || (mode == 8) || (mode == 10) || (mode == 11)) {

            dos.writeInt(0);
            
        } else {
            dos.writeInt(value);
            SharedFont.getInstance();
            StringBuffer buf1 = new StringBuffer();
            buf1.append("sendPetHandle 为空:");
            buf1.append(value);
        	SharedFont.release();
        }
        if (mode == 5) {
            dos.writeByte(0);
        }
        if (mode == 9) {
            dos.writeShort(0);
            dos.writeShort(0);
            dos.writeShort(0);
            SharedFont.getInstance();
            StringBuffer buf1 = new StringBuffer();
            buf1.append("sendPetHandle pet_x:"); 
            buf1.append(0);
        	SharedFont.release();
        	
        	SharedFont.getInstance();
            buf1 = new StringBuffer();
            buf1.append("sendPetHandle pet_y:"); 
            buf1.append(0);
        	SharedFont.release();
        }
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();   }
}


/**
 * Int then UTF text under type 14853.
 */
public static void sendIdText(int value, String text)
{
    try
    {
        DataOutputStream dos = Dialog.openStream((short) 14853);
        dos.writeInt(value);
        dos.writeUTF(text);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Writes value and the constant byte 2 under type 14857.
 */
public static void sendIntTwo(int value, byte message)
    {
        try {
		DataOutputStream dos = Dialog.openStream((short) 14857);
            dos.writeInt(value);
            dos.writeByte(2);
            Dialog.getInstance().send();
        } catch (IOException e) {            e.printStackTrace();        }

    }


/**
 * Layout: value, the constant byte 3, then the constant int 2.
 */
public static void sendTypeThreeInts(int value, byte message, int a)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 14862);
        dos.writeInt(value);
        dos.writeByte(3);
        dos.writeInt(2);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Type 14849, subtype 5, with hudState + 1 cut to a byte, so hudState 0 is sent as 1.
 */
public static void sendPetLevel()
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 14849);
        dos.writeByte(5);
        dos.writeByte((byte)(GameState.getInstance().hudState + 1));
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Type 14849, subtype 6, with no other field.
 */
public static void sendPetType6(byte type)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 14849);
        dos.writeByte(6);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Types 2, 3 and 4 send first, second and third; type 6 sends second and third; other types send
 * only the type byte.
 */
public static void sendPetStat(byte type, int first, byte second, int third)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7463);
        dos.writeByte(type);
        if ((type == 2) || (type == 3) || (type == 4)) {
            dos.writeInt(first);
            dos.writeByte(second);
            dos.writeInt(third);
        }
        if (type == 6) {
            dos.writeByte(second);
            dos.writeInt(third);
        }
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}

/**
 * One int under type 14861.
 */
public static void sendInt14861(int value)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 14861);
        dos.writeInt(value);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();   }
}


/**
 * One int under type 14863.
 */
public static void sendInt14863(int value){
    try {
    	DataOutputStream dos = Dialog.openStream((short) 14863);
        dos.writeInt(value);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Stores value - 1 in MenuScreen.frame and sets closing only when that result is 0. For example,
 * value 1 gives frame 0 and closing true, while value 3 gives frame 2 and closing false. Shop type
 * 11265 then carries subtype 2 and value.
 */
public static void sendOpenBag(byte value)
{
    MenuScreen.getInstance().frame = value - 1;
    if (MenuScreen.getInstance().frame != 0) {
    	MenuScreen.getInstance().closing = false;
    } else {
    	MenuScreen.getInstance().closing = true;
    }
    SharedFont.getInstance();
    StringBuffer buf1 = new StringBuffer();
    buf1.append("sendShop_OpenBag Tin nhắn -> Mở ba lô: _type = ");
    buf1.append(value);
    SharedFont.release();
    
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11265);
        dos.writeByte(2);
        dos.writeByte(value);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Shop subtype 3 with one byte.
 */
public static void sendShopType3(byte value)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11265);
        dos.writeByte(3);
        dos.writeByte(value);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Writes only the given byte, so the caller supplies the shop subtype.
 */
public static void sendShopByte(byte value)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11265);
        dos.writeByte(value);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Marks the menu as closing before the stream opens, then sends subtype 7 with
 * mainViewport.spriteId.
 */
public static void sendShopOwn()
{
    try
    {
    	MenuScreen.getInstance().closing = true;
    	DataOutputStream dos = Dialog.openStream((short) 11265);
        dos.writeByte(7);
        dos.writeInt(GameState.getInstance().mainViewport.spriteId);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Subtype 8: the viewport sprite id, then a and b.
 */
public static void sendShopTypeInt(byte a, int b)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11265);
        dos.writeByte(8);
        dos.writeInt(GameState.getInstance().mainViewport.spriteId);
        dos.writeByte(a);
        dos.writeInt(b);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Subtype 5: the shop name, an entry count, then one 12-byte record (four bytes and two ints) for
 * each enchantTable entry whose tutorialDone is true.
 */
public static void sendShopList() {
	
	try {
		String str;
	
		DataOutputStream dos = Dialog.openStream((short) 11265);
		dos.writeByte(5);
		// An empty caption is replaced by ClientConfig.defaultShopName plus a fixed suffix.
		if(MenuScreen.getInstance().caption.equals("")) {
			str = new StringBuffer().append(Player.ClientConfig.defaultShopName).append(" Cửa Hàng").toString();
		}else {
			str= MenuScreen.getInstance().caption;
		}
		dos.writeUTF(str);
		// The count comes from MenuScreen.itemTotal, not from the loop, so it has to equal the
		// number of records written below.
		dos.writeByte(MenuScreen.getInstance().itemTotal);

		PlayerSave obj;

		// Hashtable enumeration order is unspecified, so the record order need not match the order
		// in which entries were added.
		Enumeration em = GameState.getInstance().enchantTable.elements();

		// Only entries flagged for sale are written
		while (em.hasMoreElements()) {
			
			obj = (PlayerSave) em.nextElement();
			
			if (obj.tutorialDone) {
				
				dos.writeByte(obj.weaponId);
				dos.writeByte(obj.extra);
				dos.writeInt(obj.saveVersion);
				dos.writeByte(obj.stage);
				dos.writeByte(obj.saveId);
				dos.writeInt(obj.lastSavedTick);
				
			}

    }

	  Dialog.getInstance().send();
		
	} catch (IOException e) {
		e.printStackTrace();
	  
	}
}


/**
 * value is written only for types 3 and 4.
 */
public static void sendTypeOptInt(byte type, int value)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11297);
        dos.writeByte(type);
        if ((type == 4) || (type == 3)) {
            dos.writeInt(value);
        }
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Type byte then int under 11298.
 */
public static void sendTypeInt11298(byte type, int value)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11298);
        dos.writeByte(type);
        dos.writeInt(value);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Login packet 630: channelId, serverId, the group name and the version. It is the only sender
 * here that calls sendAndFlush instead of send.
 */
public static void sendLogin()
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 630);
        dos.writeInt(GameConfig.channelId);
        dos.writeShort(GameConfig.serverId);
        dos.writeUTF(InitGroupAe.groupName);
        dos.writeUTF(GameConfig.versionString);
        Dialog.getInstance().sendAndFlush();
    } catch (IOException e) {
        e.printStackTrace();   
    }
}


public static void sendAction15110()
{
	Dialog.openStream((short) 15110);
    
    Dialog.getInstance().send();
   
    return;
}


/**
 * One UTF name under type 15111.
 */
public static void sendText15111(String name)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 15111);
        dos.writeUTF(name);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}

/**
 * One byte under type 15123.
 */
public static void sendByte15123(byte type)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 15123);
        dos.writeByte(type);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Layout: server byte, username, password, timestamp, flag, the constant int 1, a fixed string,
 * then code and tag.
 */
public static void sendServerLogin(byte serverId, String username, String password, int timestamp, int flag, String code, String tag)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 15120);
        dos.writeByte(serverId);
        dos.writeUTF(username);
        dos.writeUTF(password);
        dos.writeInt(timestamp);
        dos.writeInt(flag);
        dos.writeInt(1);
        dos.writeUTF("10.0.0.172");
        dos.writeUTF(code);
        dos.writeUTF(tag);
        Dialog.getInstance().send();
    } catch (IOException e) {
        e.printStackTrace();
    }
}


/**
 * Type 15109, subtype 1, with a short; sendIntByte15109 uses subtype 2 with an int and a byte.
 */
public static void sendShort15109(short value)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 15109);
        dos.writeByte(1);
        dos.writeShort(value);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


public static void sendAction15126()
{
	Dialog.openStream((short) 15126);
    
    Dialog.getInstance().send();
   
    return;
}


public static void sendIntByte15109(int value, byte a)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 15109);
        dos.writeByte(2);
        dos.writeInt(value);
        dos.writeByte(a);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * scrollOffset and scrollLimit sit between the two strings.
 */
public static void sendDataPair(String name, String chat)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 15362);
        dos.writeUTF(name);
        dos.writeInt(GameState.getInstance().scrollOffset);
        dos.writeInt(GameState.getInstance().scrollLimit);
        dos.writeUTF(chat);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


public static void sendTypeString(byte type, String value)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 15364);
        dos.writeByte(type);
        dos.writeUTF(value);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * scrollOffset is written before the byte.
 */
public static void sendByte15363(byte byte1)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 15363);
        dos.writeInt(GameState.getInstance().scrollOffset);
        dos.writeByte(byte1);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


public static void sendInt7462(int value)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 7462);
        dos.writeInt(value);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


public static void sendAction3843()
{
	Dialog.openStream((short) 3843);
    
    Dialog.getInstance().send();
   
    return;
}


/**
 * The caller supplies the subtype byte for type 3842; sendIntPair3842 fixes it at 2.
 */
public static void sendTypeInt3842(byte b, int value)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 3842);
        dos.writeByte(b);
        dos.writeInt(value);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Type 3842, subtype 2, with two ints.
 */
public static void sendIntPair3842(int a1, int a2)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 3842);
        dos.writeByte(2);
        dos.writeInt(a1);
        dos.writeInt(a2);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Two ints then two bytes under type 11526.
 */
public static void sendIntsBytes(int a1, int a2, byte b1, byte b2){
    try {
    	DataOutputStream dos = Dialog.openStream((short) 11526);
        dos.writeInt(a1);
        dos.writeInt(a2);
        dos.writeByte(b1);
        dos.writeByte(b2);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * b is narrowed to a byte, so 300 goes out as 44.
 */
public static void sendIntInt3603(int b, int value)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 3603);
        dos.writeByte((byte)b);
        dos.writeInt(value);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Three shorts then a byte under type 10498.
 */
public static void sendShortsByte(short a, short b, short c, byte byte1)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 10498);
        dos.writeShort(a);
        dos.writeShort(b);
        dos.writeShort(c);
        dos.writeByte(byte1);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Two ints then a byte under type 23830.
 */
public static void sendIntIntByte(int a, int b, byte c)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 23830);
        dos.writeInt(a);
        dos.writeInt(b);
        dos.writeByte(c);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


public static void sendByte23041(byte byte1)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 23041);
        dos.writeByte(byte1);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Type byte then UTF value under 11528.
 */
public static void sendTypeString11528(byte type, String value)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11528);
        dos.writeByte(type);
        dos.writeUTF(value);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * The first byte is always 2, followed by b.
 */
public static void sendTypeByte11529(byte a, byte b)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11529);
        dos.writeByte(2);
        dos.writeByte(b);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Int, short, byte under type 11527.
 */
public static void sendIntShortByte(int a, short b, byte c)
{
    try
    {
    	DataOutputStream dos = Dialog.openStream((short) 11527);
        dos.writeInt(a);
        dos.writeShort(b);
        dos.writeByte(c);
        Dialog.getInstance().send();
    } catch (IOException e) {        e.printStackTrace();    }
}


/**
 * Catches Exception, so a null statusText, which writeUTF rejects, is printed rather than thrown.
 */
public static void sendPlayerInfo() {
	try {
    	DataOutputStream dos = Dialog.openStream((short) 3845);
        dos.writeInt(GameState.statusCode);
        
        dos.writeUTF(GameConfig.versionString);
        dos.writeUTF(GameState.statusText);
        
        Dialog.getInstance().send();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * A statusLevel of 2 adds the note, the flags and the status text after the region.
 */
public static void sendPlayerExtra() {
	try {
    	DataOutputStream dos = Dialog.openStream((short) 3844);
        dos.writeInt(GameState.statusCode);
        dos.writeByte(GameState.statusLevel);
        dos.writeUTF(GameState.accountRegion);
        
        if(GameState.statusLevel == 2) {
            dos.writeUTF(GameState.accountNote);
            dos.writeByte(GameState.accountFlags);
            dos.writeUTF(GameState.statusText);
        }
        
        Dialog.getInstance().send();
    } catch (Exception e) {
        e.printStackTrace();
    }
}


/**
 * byte1 = 1 adds byte2 and byte3, and byte2 = 3 then also adds byte4 and byte5. For example, (1,
 * 3, 0, 7, 8) sends all five bytes, while a first byte of 2 sends only that byte.
 */
public static void sendBytesFive(byte byte1, byte byte2, byte byte3, byte byte4, 
		byte byte5) {
	try {
    	DataOutputStream dos = Dialog.openStream((short) 23833);
        dos.writeByte(byte1);
        
        if(byte1 == 1) {
            dos.writeByte(byte2);
            dos.writeByte(byte3);
            if (byte2 == 3) {
            	 dos.writeByte(byte4);
                 dos.writeByte(byte5);
            }
        }
        
        Dialog.getInstance().send();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

// The packet type is taken from GameState rather than fixed here.
public static void sendConfiguredByte(byte b) {
	try {
    	DataOutputStream dos = Dialog.openStream(GameState.accountLevel);
        dos.writeByte(b);
        
        Dialog.getInstance().send();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Three UTF strings in argument order under type 665.
 */
public static void sendStringsTriple665(String str1, String str2, String str3) {
	try {
    	DataOutputStream dos = Dialog.openStream((short) 665);

        dos.writeUTF(str1);
        dos.writeUTF(str2);
        dos.writeUTF(str3);
        
        Dialog.getInstance().send();
    } catch (Exception e) {
        e.printStackTrace();
    }
}
/**
 * One UTF string under type 666.
 */
public static void sendString666(String str) {
	try {
    	DataOutputStream dos = Dialog.openStream((short) 666);

        dos.writeUTF(str);
        
        Dialog.getInstance().send();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Always writes 0 as its only field.
 */
public static void sendZero23843(byte b) {
	try {
    	DataOutputStream dos = Dialog.openStream((short) 23843);
        dos.writeByte(0);
        
        Dialog.getInstance().send();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * One int under type 23844.
 */
public static void sendInt23844(int b) {
	try {
    	DataOutputStream dos = Dialog.openStream((short) 23844);
        dos.writeInt(b);
        
        Dialog.getInstance().send();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Type 23847 with no fields.
 */
public static void sendAction23847() {
	try {
    	Dialog.openStream((short) 23847);
        
        Dialog.getInstance().send();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Type 668 with no fields.
 */
public static void sendAction668() {
	try {
    	Dialog.openStream((short) 668);
        
        Dialog.getInstance().send();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

   static {
   	{
       // Runs once when the class loads: Static.regClass(11) is called first, then initClass.
       Static.regClass(11);
      } 
   	
     PacketSender.initClass();
   }

 
	
   /**
    * Empty; called once from the static initializer.
    */
   public static void initClass() {
  }
   
   /**
    * After this call, getInstance returns null until a new PacketSender is constructed.
    */
   public static void clearInstance()
   {
     PacketSender.instance = null;
   }
   

}
