/*
 * Holds device key codes for seven logical keys, indexed like keyNames, and stores them as one
 * record of seven ints in the record store KEY. The constructor sets defaults. load replaces them
 * from record 1 when a record exists, and save writes them back. autoMap either restores the
 * defaults or detects codes from the key names the canvas reports, using mapKey to test and record
 * each candidate.
 */
package app.game2;

import app.javak.microedition.lcdui.Kalvaz;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class KeyMapper
{
	private Kalvaz canvas;
	
	/**
	 * Index order here fixes the meaning of each slot in keyCodes and of each stored int.
	 */
	private String[] keyNames;
	
	//basic config
	int[] keyCodes;
	
	/**
	 * Indices into keyNames that still lack a code during the autoMap scan; the array shrinks as
	 * matches are found.
	 */
	private byte[] unmappedKeys;
	
	public KeyMapper(Kalvaz c)
	{
		canvas = c;
		keyNames = new String[] { "SOFT1", "SOFT2", "SELECT", "UP", "DOWN", "LEFT", "RIGHT"  };
		keyCodes = new int[] { -6, -7, -5, -1, -2, -3, -4 };
	}

	void save()
	{
		RecordStore recordStore = null;
		try
		{
			recordStore = RecordStore.openRecordStore("KEY", true);
			final ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			final DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			for (int i = 0; i < keyCodes.length; i++)
            {
                dataoutputstream.writeInt(keyCodes[i]);
            }
			// Record ids start at 1, so the single record is added on the first save and
			// overwritten in place afterwards.
			if (recordStore.getNumRecords() == 0)
			{
				recordStore.addRecord(bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream
						.toByteArray().length);
			}
			else
			{
				recordStore.setRecord(1, bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream
						.toByteArray().length);
			}
		}
		catch (final Exception exception)
		{
			exception.printStackTrace();
		}
		finally
		{
			if (recordStore != null)
			{
				try
				{
					recordStore.closeRecordStore();
				}
				catch (final Exception closeException)
				{
					closeException.printStackTrace();
				}
			}
		}
	}

	boolean load()
	{
		boolean flag = false;
		try
		{
			RecordStore recordStore;
			// Opening with create set makes an empty store on the first run, which leaves flag
			// false and the defaults untouched.
			if ((recordStore = RecordStore.openRecordStore("KEY", true)).getNumRecords() != 0)
			{
				final byte[] abyte0 = recordStore.getRecord(1);
				final ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
				final DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
				// A record shorter than the array stops readInt with an exception; slots read
				// before that keep their new values and false is returned.
				for (int i = 0; i < keyCodes.length; i++)
                {
                    keyCodes[i] = datainputstream.readInt();
                }
				flag = true;
			}
			recordStore.closeRecordStore();
		}
		catch (final Exception exception2)
		{
			exception2.printStackTrace();
		}
		return flag;
	}

	void autoMap()
	{
		try
		{
			// when this class is available the default key codes are used,
			// otherwise the codes are detected from the key names
			Class.forName("b.a.a.a.a");
			keyCodes = new int[] { -6, -7, -5, -1, -2, -3, -4 };
		}
		catch (final Exception f)
		{
			// aflag marks slots matched by the fixed candidates, and byte0 counts the slots still
			// unmatched, starting at seven.
			final boolean aflag[] = new boolean[keyNames.length];
			byte byte0 = (byte)keyNames.length;
			byte byte1 = 0;
			final String s = "SOFT1";
			byte byte2;
			// Each key tries its candidate codes in order and stops at the first whose canvas name
			// contains the key name; a key with no match keeps its earlier code.
			if ((byte1 = mapKey(s, -6)) == -1)
			{
				if ((byte1 = mapKey(s, 21)) == -1)
				{
					if ((byte1 = mapKey(s, -21)) == -1)
					{
						byte1 = mapKey(s, -10);
					}
				}
			}
			if (byte1 != -1)
			{
				aflag[byte1] = true;
				byte0--;
			}
			final String s1 = "SOFT2";
			byte byte3;
			if ((byte3 = mapKey(s1, -7)) == -1)
			{
				if ((byte3 = mapKey(s1, 22)) == -1)
				{
					if ((byte3 = mapKey(s1, -22)) == -1)
					{
						byte3 = mapKey(s1, -11);
					}
				}
			}
			if (byte3 != -1)
			{
				aflag[byte3] = true;
				byte0--;
			}
			final String s2 = "SELECT";
			byte byte4;
			if ((byte4 = mapKey(s2, -5)) == -1)
            {
                if ((byte4 = mapKey(s2, 20)) == -1)
                {
                    byte4 = mapKey(s2, -20);
                }
            }
			if (byte4 != -1)
			{
				aflag[byte4] = true;
				byte0--;
			}
			final String s3 = "UP";
			if ((byte2 = mapKey(s3, -1)) != -1)
			{
				aflag[byte2] = true;
				byte0--;
			}
			final String s4 = "DOWN";
			byte byte5;
			if ((byte5 = mapKey(s4, -2)) == -1)
			{
				byte5 = mapKey(s4, -6);
			}
			if (byte5 != -1)
			{
				aflag[byte5] = true;
				byte0--;
			}
			final String s5 = "LEFT";
			byte byte6;
			if ((byte6 = mapKey(s5, -3)) == -1)
			{
				byte6 = mapKey(s5, -2);
			}
			if (byte6 != -1)
			{
				aflag[byte6] = true;
				byte0--;
			}
			final String s6 = "RIGHT";
			byte byte7;
			if ((byte7 = mapKey(s6, -4)) == -1)
			{
				byte7 = mapKey(s6, -5);
			}
			if (byte7 != -1)
			{
				aflag[byte7] = true;
				byte0--;
			}
			if (byte0 > 0)
			{
				// Collects unmatched slot indices in order; for example, if only UP and LEFT
				// failed, unmappedKeys becomes {3, 5}.
				unmappedKeys = new byte[byte0];
				byte7 = 0;
				for (byte0 = 0; byte0 < aflag.length; byte0++)
				{
					if (!aflag[byte0])
					{
						unmappedKeys[byte7] = byte0;
						byte7++;
					}
				}
				// Scans every code from -127 to 126, skipping codes for which getKeyName throws.
				for (byte0 = -127; byte0 < 127; byte0++)
				{
					String s7;
					try
					{
						s7 = canvas.getKeyName(byte0).toUpperCase();
					}
					catch (final Exception exception1)
					{
						continue;
					}
					for (int i = 0; i < unmappedKeys.length; i++)
					{
						// Matching is by substring of the upper-cased name, so a name such as
						// "LEFT ARROW" fills the LEFT slot.
						if (s7.indexOf(keyNames[unmappedKeys[i]]) == -1)
                        {
                            continue;
                        }
						keyCodes[unmappedKeys[i]] = byte0;
						// Mapping the last outstanding slot ends the scan at once.
						if (unmappedKeys.length == 1)
                        {
                            return;
                        }
						// drop the entry that has just been mapped
						final byte[] previous = unmappedKeys;
						unmappedKeys = new byte[previous.length - 1];
						// The two copies splice out position i; from {3, 5} with i = 0 only the
						// second copy runs, leaving {5}.
						if (i != 0)
						{
							System.arraycopy(previous, 0, unmappedKeys, 0, i);
						}
						if (i != previous.length - 1)
						{
							System.arraycopy(previous, i + 1, unmappedKeys, i, previous.length - i - 1);
						}
						// Breaking moves on to the next code, so one code fills at most one slot.
						break;
					}
				}
			}			
		}		
	}
	
	/**
	 * Stores code i in the slot named s and returns that slot's index, or -1 when the name lacks s
	 * or anything throws.
	 */
	private byte mapKey(final String s, final int i)
	{
		try
		{
			if (canvas.getKeyName(i).toUpperCase().indexOf(s) != -1)
			{
				byte byte0;
				for (byte0 = 0; byte0 < keyNames.length; byte0++)
				{
					if (keyNames[byte0].equals(s))
                    {
                        break;
                    }
				}
				keyCodes[byte0] = i;
				return byte0;
			}
			return -1;
		}
		catch (final Exception exception)
		{
			return -1;
		}
	}
}
