package horst.webwindow.parser;

import java.util.Hashtable;

/**
 * Table of the known HTML tags.<p>
 *
 * An instance of this class lets the scanner look up tags by their name
 * when parsing the source.
 */
public final class TagTable2 implements TagTable
{
	/**
	 * A tag's index is both its slot in tagsByIndex and the key for its name through
	 * Messages.tagName, so each index may appear only once. The one-argument form makes a tag that
	 * is neither startable nor endable.
	 */
	private Tag tag0 = new Tag(0, true, true);
	private Tag tag1 = new Tag(1, true, true);
	private Tag tag2 = new Tag(2, true, true);
	private Tag tag5 = new Tag(5, true, true);
	private Tag tag4 = new Tag(4, true, true);
	private Tag tag3 = new Tag(3, true, true);
	private Tag tag6 = new Tag(6, true, true);
	private Tag tag12 = new Tag(12, true, true);
	private Tag tag11 = new Tag(11);
	private Tag tag70 = new Tag(70);
	private Tag tag7 = new Tag(7, true, false);
	private Tag tag27 = new Tag(27, true, true);
	private Tag tag14 = new Tag(14, true, true, true);
	private Tag tag15 = new Tag(15, true, true, true);
	private Tag tag16 = new Tag(16, true, true, true);
	private Tag tag17 = new Tag(17, true, true, true);
	private Tag tag18 = new Tag(18, true, true, true);
	private Tag tag19 = new Tag(19, true, true, true);
	private Tag tag22 = new Tag(22, true, true);
	private Tag tag79 = new Tag(79, true, true);
	private Tag tag23 = new Tag(23, true, true);
	private Tag tag20 = new Tag(20, true, false);
	/**
	 * With the four-argument constructor, neither the third nor the fourth argument is read: such
	 * a tag is always endable and flagged, so false here has no effect.
	 */
	private Tag tag38 = new Tag(38, false, true, true);
	private Tag tag10 = new Tag(10, false, true, true);
	private Tag tag8 = new Tag(8, true, true);
	private Tag tag13 = new Tag(13, true, true);
	private Tag tag39 = new Tag(39, true, false);
	private Tag tag40 = new Tag(40, false, true, true);
	private Tag tag60 = new Tag(60, false, true, true);
	private Tag tag41 = new Tag(41, false, true, true);
	private Tag tag42 = new Tag(42, false, true, true);
	private Tag tag30 = new Tag(30, false, false);
	private Tag tag28 = new Tag(28, true, true, true);
	private Tag tag36 = new Tag(36);
	private Tag tag35 = new Tag(35, true, true);
	private Tag tag37 = new Tag(37, true, true);
	private Tag tag80 = new Tag(80, true, true);
	private Tag tag67 = new Tag(67, true, true);
	private Tag tag43 = new Tag(43, true, true);
	private Tag tag24 = new Tag(24, true, true);
	private Tag tag44 = new Tag(44);
	private Tag tag45 = new Tag(45, true, true);
	private Tag tag47 = new Tag(47, true, true);
	private Tag tag21 = new Tag(21, true, true);
	private Tag tag48 = new Tag(48, false, true, true);
	private Tag tag49 = new Tag(49, true, true);
	private Tag tag50 = new Tag(50);
	private Tag tag29 = new Tag(29, true, true);
	private Tag tag51 = new Tag(51, true, false);
	private Tag tag52 = new Tag(52, false, true, true);
	private Tag tag72 = new Tag(72);
	private Tag tag53 = new Tag(53, true, false);
	private Tag tag31 = new Tag(31, true, true);
	private Tag tag54 = new Tag(54, false, true);
	private Tag tag55 = new Tag(55, false, true, true);
	private Tag tag25 = new Tag(25, true, true);
	private Tag tag26 = new Tag(26, true, true);
	private Tag tag56 = new Tag(56, false, true);
	private Tag tag57 = new Tag(57, false, true);
	private Tag tag46 = new Tag(46, false, true);
	private Tag tag58 = new Tag(58, false, true, true);
	private Tag tag59 = new Tag(59, false, true, true);
	private Tag tag61 = new Tag(61, true, true);
	private Tag tag62 = new Tag(62, true, true);
	private Tag tag63 = new Tag(63, true, true);
	private Tag tag64 = new Tag(64, true, true, true);
	private Tag tag65 = new Tag(65, false, true);
	private Tag tag66 = new Tag(66, true, true);
	private Tag tag32 = new Tag(32, false, true);
	private Tag tag68 = new Tag(68);
	private Tag tag69 = new Tag(69);
	private Tag tag71 = new Tag(71);
	private Tag tag75 = new Tag(75, false, true);
	private Tag tag34 = new Tag(34, false, true);
	private Tag tag77 = new Tag(77, false, true);
	private Tag tag78 = new Tag(78, false, true);
	private Tag tag76 = new Tag(76, false, true);
	private Tag tag73 = new Tag(73, false, false);
	private Tag tag74 = new Tag(74, false, false);
	private Tag tag9 = new Tag(9, false, false);
	private Tag tag81 = new Tag(81, false, false);
	private Tag tag82 = new Tag(82, false, false);
	
	/**
	 * Tags by their name.
	 */
	private Hashtable tagsByName = new Hashtable();
	
	/**
	 * Array with index-access.
	 */
	private Tag tagsByIndex[] = new Tag[83];

	/**
	 * Fills the index array first and then the name table. Each table instance builds its own Tag
	 * objects, but all tags share Tag's static registry.
	 */
	public TagTable2()
	{
		// Index tags.	
		tagsByIndex[0] = tag0;
		tagsByIndex[1] = tag1;
		tagsByIndex[2] = tag2;
		tagsByIndex[3] = tag3;
		tagsByIndex[4] = tag4;
		tagsByIndex[5] = tag5;
		tagsByIndex[6] = tag6;
		tagsByIndex[7] = tag7;
		tagsByIndex[8] = tag8;
		tagsByIndex[9] = tag9;
		tagsByIndex[10] = tag10;
		tagsByIndex[11] = tag11;
		tagsByIndex[12] = tag12;
		tagsByIndex[13] = tag13;
		tagsByIndex[14] = tag14;
		tagsByIndex[15] = tag15;
		tagsByIndex[16] = tag16;
		tagsByIndex[17] = tag17;
		tagsByIndex[18] = tag18;
		tagsByIndex[19] = tag19;
		tagsByIndex[20] = tag20;
		tagsByIndex[21] = tag21;
		tagsByIndex[22] = tag22;
		tagsByIndex[23] = tag23;
		tagsByIndex[24] = tag24;
		tagsByIndex[25] = tag25;
		tagsByIndex[26] = tag26;
		tagsByIndex[27] = tag27;
		tagsByIndex[28] = tag28;
		tagsByIndex[29] = tag29;
		tagsByIndex[30] = tag30;
		tagsByIndex[31] = tag31;
		tagsByIndex[32] = tag32;
		// Index 33 has no tag, so a read of this slot yields null.
		tagsByIndex[33] = null;
		tagsByIndex[34] = tag34;
		tagsByIndex[35] = tag35;
		tagsByIndex[36] = tag36;
		tagsByIndex[37] = tag37;
		tagsByIndex[38] = tag38;
		tagsByIndex[39] = tag39;
		tagsByIndex[40] = tag40;
		tagsByIndex[41] = tag41;
		tagsByIndex[42] = tag42;
		tagsByIndex[43] = tag43;
		tagsByIndex[44] = tag44;
		tagsByIndex[45] = tag45;
		tagsByIndex[46] = tag46;
		tagsByIndex[47] = tag47;
		tagsByIndex[48] = tag48;
		tagsByIndex[49] = tag49;
		tagsByIndex[50] = tag50;
		tagsByIndex[51] = tag51;
		tagsByIndex[52] = tag52;
		tagsByIndex[53] = tag53;
		tagsByIndex[54] = tag54;
		tagsByIndex[55] = tag55;
		tagsByIndex[56] = tag56;
		tagsByIndex[57] = tag57;
		tagsByIndex[58] = tag58;
		tagsByIndex[59] = tag59;
		tagsByIndex[60] = tag60;
		tagsByIndex[61] = tag61;
		tagsByIndex[62] = tag62;
		tagsByIndex[63] = tag63;
		tagsByIndex[64] = tag64;
		tagsByIndex[65] = tag65;
		tagsByIndex[66] = tag66;
		tagsByIndex[67] = tag67;
		tagsByIndex[68] = tag68;
		tagsByIndex[69] = tag69;
		tagsByIndex[70] = tag70;
		tagsByIndex[71] = tag71;
		tagsByIndex[72] = tag72;
		tagsByIndex[73] = tag73;
		tagsByIndex[74] = tag74;
		tagsByIndex[75] = tag75;
		tagsByIndex[76] = tag76;
		tagsByIndex[77] = tag77;
		tagsByIndex[78] = tag78;
		tagsByIndex[79] = tag79;
		tagsByIndex[80] = tag80;
		tagsByIndex[81] = tag81;
		tagsByIndex[82] = tag82;


		// Hashtable.put replaces an entry with the same key. If two indexes map to one name, the
		// tag registered later wins, and tag70, going in first, loses any such clash. Only
		// registered tags can be found by name: tag9, tag81 and tag82 are in the index array but
		// not in this table.
		register(tag70);
		// Register tags.
		register(tag0);
		register(tag1);
		register(tag2);
		register(tag3);
		register(tag5);
		register(tag4);
		register(tag6);
		register(tag12);
		register(tag11);
		register(tag7);
		register(tag27);
		register(tag14);
		register(tag15);
		register(tag16);
		register(tag17);
		register(tag18);
		register(tag19);
		register(tag22);
		register(tag23);
		register(tag20);
		register(tag38);
		register(tag10);
		register(tag8);
		register(tag13);
		register(tag39);
		register(tag40);
		register(tag41);
		register(tag42);
		register(tag30);
		register(tag28);
		register(tag36);
		register(tag35);
		register(tag37);
		register(tag80);
		register(tag67);
		register(tag43);
		register(tag44);
		register(tag24);
		register(tag45);
		register(tag47);
		register(tag21);
		register(tag48);
		register(tag50);
		register(tag49);
		register(tag29);
		register(tag51);
		register(tag52);
		register(tag72);
		register(tag53);
		register(tag31);
		register(tag54);
		register(tag55);
		register(tag25);
		register(tag26);
		register(tag57);
		register(tag56);
		register(tag59);	
		register(tag58);
		register(tag60);
		register(tag61);
		register(tag62);
		register(tag63);
		register(tag64);
		register(tag65);
		register(tag66);
		register(tag32);
		register(tag68);
		register(tag69);
		register(tag46);
		register(tag71);
		register(tag75);
		register(tag73);
		register(tag74);	
		register(tag34);
		register(tag77);
		register(tag78);
		register(tag76);
		register(tag79);
	}
	/**
	 * Looks up a tag by its lower-cased name.
	 * Clears the tag registry when the tag is found.
	 */
	public final Tag find(String s)
	{
		Object t;
		// Lower-casing uses the default locale, and a null name throws NullPointerException. A
		// lookup can only hit if Messages.tagName already returns the name in lower case, because
		// register stores it as returned.
		s = s.toLowerCase();
		// A hit clears the static registry shared by every Tag. A miss leaves the registry
		// untouched and returns null.
		if ( (t = tagsByName.get(s)) != null) {
			// Clear, so that next parsing can be done properly.
			Tag.clearRegistry();
		}
		return (Tag)t;	
	}

	/**
	 * Registers a tag.
	 */
	private void register(Tag t)
	{
		// Hashtable rejects a null key, so a tag whose name resolves to null makes the constructor
		// throw.
		tagsByName.put(t.getName(), t);
	}
}
