/*
 * Parses version strings split on dots or underscores into integer parts and orders them part by
 * part, treating missing trailing parts as zero. A Version formats its string once in the
 * constructor and keeps the parsed int array, which the instance comparisons, equals and hashCode
 * read. Static helpers compare raw strings or int arrays without building objects. A string with
 * no dot is first expanded so that its first three characters become separate parts and the rest
 * forms one part, padded up to four parts.
 */
package com.belvitor.belroto.application.version;

import java.util.StringTokenizer;

public final class Version {
	int[] versionArr = null;
	private String origVersionStr = null;
	private String versionStr = null;
	
	/**
	 * Number of parts a dotless string is padded up to in getFormattedVersion.
	 */
	final static int minVersionDigit = 4;
		

    //=== constructor ===============//
	
    public Version(String v) {
    	this.origVersionStr = v;
    	this.versionStr = v;
    	parseVersion();
    }

    private void parseVersion() {
		versionStr = getFormattedVersion(versionStr);
		
    	// Both '.' and '_' split parts, so "3.2_1" gives [3, 2, 1].
    	StringTokenizer st = new StringTokenizer(versionStr, "._");
    	this.versionArr = new int[st.countTokens()];
      	int c = 0;
  		while(st.hasMoreTokens()) {
  		    final String versionNumber1 = st.nextToken();
  		    int intVerNum1 = 0;
  		    // A non-numeric part, such as "1a", is stored as 0 rather than failing construction.
  		    try {
  		    	intVerNum1  = Integer.parseInt(versionNumber1);
  		    } catch (Exception e) {
  		    	
  		    }
			this.versionArr[c++] = intVerNum1;
    	}
    }

    
	public boolean before(Version v) {
		return this.compare(v) < 0;
	}
	
	
	public boolean after(Version v) {
		return this.compare(v) > 0;
	}


	public boolean afterOrEquals(Version v) {
		return this.compare(v) >= 0;
	}

	public boolean beforeOrEquals(Version v) {
		return this.compare(v) <= 0;
	}
	

	// result can be [-1, 0, 1] 
	//    -1 - if version1 < version2
	// 	   0 - if version1 == version2
	//     1 - if version1 > version2
	public int compare(Object o) {
		
		// Throws ClassCastException when o is not a Version; equals relies on catching that to
		// return false.
		return compare(this.versionArr, ((Version)o).versionArr);
	}

	
	public static int compare(Object o1, Object o2) {
        // Both arguments must be Strings, and neither is formatted, so "420" here is compared as
        // one part, not as 4.2.0.
        return compare((String) o1, (String) o2);
    }

	// each string is in form [number].[number].[number]
	//     1 ... 4 numbers
	// so spaces, characters are not allowed.
	public static int oldVersionCompare(String version1, String version2) {
		int versionLen = 0;

		version1 = getFormattedVersion(version1);
		version2 = getFormattedVersion(version2);
				
        return compare(version1, version2);
    }



	// 60116 => 6.0.1.16
	private static String getFormattedVersion(String version1) {
		int versionLen = 0;
		if ( version1.indexOf('.') > -1 ) {
			// do nothing
		} else {
			versionLen = version1.length();
			StringBuffer verBuffer = new StringBuffer();
			for (int counter = 0; counter < versionLen; counter++) {
				verBuffer.append(version1.charAt(counter));

				// Only the first three characters get a trailing dot, so the fourth character
				// onward stays one part: "60116" becomes 6.0.1.16.
				if (counter == version1.length() - 1 || counter >= 3) {
					//do nothing
				} else {
					verBuffer.append('.');
				}
			}
			// For example "420" becomes 4.2.0, then one ".0" is appended to reach four parts,
			// giving 4.2.0.0.
			if (versionLen < minVersionDigit) {
  		        for (int i = versionLen; i < minVersionDigit; i++) {
  			          verBuffer.append(".").append("0");
  			    }
			}

			version1 = verBuffer.toString();
		}
		return version1;
	}


	public static int compare(String version1, String version2) {
        int result = 0;  
        try {
        	StringTokenizer st1 = new StringTokenizer(version1, "._");
        	StringTokenizer st2 = new StringTokenizer(version2, "._");
        	
        	String versionNumber1 = null; 
        	String versionNumber2 = null;
        	int tokenCount = 0;
        	tokenCount = st1.countTokens();
        	
        	// Loops until a pair of parts differs or one side runs out of tokens; an exhausted
        	// side yields null for that step.
        	while(true) {
        		
                if (st1.hasMoreTokens()) {
        		    versionNumber1 = st1.nextToken();
                } else {
                	versionNumber1 = null;
                }
        		if (st2.hasMoreTokens()) {
        			versionNumber2 = st2.nextToken();
                } else {
                	versionNumber2 = null;
                }
        		
        		if (versionNumber1 != null && versionNumber2 != null) {
            		int intVerNum1 = Integer.parseInt(versionNumber1);
            		int intVerNum2 = Integer.parseInt(versionNumber2);

        			if ( intVerNum1 < intVerNum2 ) {
        				result = -1;
        				break;
        			} else if (intVerNum1 > intVerNum2) {
        				result = 1;
        				break;
        			}

            	} else {        		
           		
            		if (versionNumber1 == null) {
            			// here means that: 4.0.1.6 < 4.0.1.6.0.0.1 
            			// unless: stuff after stuff is all zeros

            			if (anyMoreThanZero(versionNumber2, st2)) {
              			    result = -1;
            			    break;
            			} 

            			// result 0
            			break;
                	} else {
               		    // here means that: 3.0.0.1 > 3.0
               		    // unless: stuff after stuff is all zeros
                		
                		if (versionNumber2 == null) {
                			if (anyMoreThanZero(versionNumber1, st1)) {
                    			result = 1;
                			    break;
                			}
                			// result 0
                			break;

                		}
                	}
            	}
            }    		    		        	
            		    	
		} catch (Exception e) {
			// A non-numeric part makes parseInt throw; the trace is printed and the result so far
			// is returned, which is 0 because every nonzero result has already left the loop.
			e.printStackTrace();
		}
		return result;
	}

	// ver1 0 0 0 vs. v2 0 0 0
	public static int compare(int[] verArr1, int[] verArr2) {
		int ver1Digit = 0;
		int ver2Digit = 0;
	    int result = 0;
    	// Runs to the longer length, padding the shorter array with zeros: [3, 2] against [3, 2,
    	// 0, 0, 1] first differs at index 4, where 0 < 1 gives -1.
    	for (int c = 0; c < verArr1.length || c < verArr2.length; c++) {
    		if (c < verArr1.length) {
  		        ver1Digit = verArr1[c];
    		} else {
    			ver1Digit = 0;
    		}
    		
    		if (c < verArr2.length) {
    			ver2Digit = verArr2[c];
    		} else {
    			ver2Digit = 0;
    		}
     	
 			if ( ver1Digit < ver2Digit ) {
   				result = -1;
   				break;
   			} else if ( ver1Digit > ver2Digit) {
 				result = 1;
 				break;
 			}
    	}
		return result;
	}
	

	
	/**
	 * Returns true if currToken or any later token of st is positive; the search consumes the
	 * tokens it reads from st.
	 */
	private static boolean anyMoreThanZero(final String currToken, StringTokenizer st) {
        boolean result = false;
		
		if (!moreThanZero(currToken)) {
			while(st.hasMoreTokens()) {

				final String v = st.nextToken();

				if (moreThanZero(v)) {
					result = true;
   			        break;
				}
			}
		} else {
			result = true;
		}

		return result;
	}
	
	

	private static boolean moreThanZero(String versionNumber) {
		boolean result = false;
		if (versionNumber != null) {
			// Throws NumberFormatException for a non-numeric part; inside compare(String, String)
			// that is caught by its outer catch.
			final int singleNumber = Integer.parseInt(versionNumber);

			if ( singleNumber > 0 ) {
				result = true;
			} 
		}
		return result;
	}


	
	public static void main(String[] arg) {
		String[] versions1Arr = {
				"3.2_1",
				"3.2.0",
				"3.1.1", 
				"3.1.1.1", 
				"3.1.1", 
				"3.2.0", 
				"3.2.0", 
				"3.1.1.3",
				"3.2.0",
				"3.2.0",
				"0.0",
				"420",
				"4200",
				"4.2.0.0",
				"3.2.0",
				"60116"
            	
        };

		String[] versions2Arr = {
				"3.2.0.0_3",
				"3.2.0", 
				"3.1.1.1", 
				"3.1.1",
				"3.2.0", "3.1.1", 
				"3.1.1.3", 
				"3.2.0", 
				"3.2.23",
				"3.2.0.0.1",
				"3.2.0.0_1",
				"4166",
				"4166",
				"4.1.6.6",
				"5.0",
				"6.0.1.16"
        };

		for (int i = 0; i < versions1Arr.length; i++) {	
			System.out.println(versions1Arr[i] + " vs " + versions2Arr[i] + " " + Version.compare( versions1Arr[i], versions2Arr[i]));
		}

		Version oldVersion = new Version("60116");
		Version newVersion = new Version("6.0.1.16");

		System.out.println("--> Equals? " + oldVersion.equals(newVersion));
		
	}
    
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		try {
			// Any exception, including a cast failure for a non-Version argument, leaves result
			// false.
			result = this.compare(o) == 0;
		} catch (Exception e) {
			// nothing
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// Combines the parsed parts with XOR, starting from the first part.
		int hash = versionArr[0]; 
		for (int i = 0; i < versionArr.length; i++) {
			hash ^= versionArr[i];
		}
		
		return hash;
	}
	
	
}
