/*
 * Turns a fixed table of 48 GUID strings into long constants that callers read from one shared
 * instance. Class loading creates that instance, whose constructor fills guidTable and then calls
 * loadGuids, so every field is set before getInstance can hand it out. loadGuids joins three hex
 * parts per row, parses them, and a switch on the row index routes each value to its field, so row
 * position alone decides where a value lands. No code in this class writes the fields after
 * construction.
 */
package app.media.asf;

import android.util.Log;

/**
 * Eager singleton that packs each GUID in the table into one long field, named after the ASF object
 * or stream type the GUID stands for.
 */
public final class HeaderIds {

	/**
	 * Built during class initialization, so the table is parsed once per class load and the
	 * instance is complete before any getInstance call returns it.
	 */
	private static HeaderIds instance = new HeaderIds();
	
	/**
	 * Field initializers run before the constructor body, so this reads false on entry and turns
	 * true only after loadGuids has finished.
	 */
	private boolean initialized = false;
	
	/**
	 * Rows of five hex strings; in loadGuids the row index, not the content, picks the target
	 * field.
	 */
	private String guidTable[][];

	/**
	 * Returns the same eagerly built instance on every call, with no lazy check or locking.
	 */
	public static HeaderIds getInstance() {
		return instance;
	}
	
	/**
	 * Private, so the static field holds the only instance; an exception thrown by loadGuids here
	 * surfaces as a failure to initialize the class.
	 */
	private HeaderIds() {
		if (initialized == false) {
			// Each row is a GUID split at its dashes into five hex strings. Only the first three
			// parts are packed; the last two never reach a field.
			guidTable = new String[][] {
					{"75B22630","668E","11CF","A6D9","00AA0062CE6C"},
					{"8CABDCA1","A947","11CF","8EE4","00C00C205365"},
					{"B7DC0791","A9B7","11CF","8EE6","00C00C205365"},
					{"F8699E40","5B4D","11CF","A8FD","00805F5C442B"},
                    {"BC19EFC0","5B4D","11CF","A8FD","00805F5C442B"},
                    {"59DACFC0","59E6","11D0","A3AC","00A0C90348F6"},
					{"B61BE100","5B4E","11CF","A8FD","00805F5C442B"},
					{"35907DE0","E415","11CF","A917","00805F5C442B"},
					{"91BD222C","F21C","497A","8B6D","5AA86BFC0185"},
					{"3AFB65E2","47EF","40F2","AC2C","70A90D71D343"},
					{"776257D4","C627","41CB","8F81","7AC7FF1C40CC"},
					{"DA1E6B13","8359","4050","B398","388E965BF00C"},
					{"5FBF03B5","A92E","11CF","8EE3","00C00C205365"},
					{"14E6A5CB","C672","4332","8399","A96952065B5A"},
					{"A08649CF","4775","4670","8A16","6E35357566CD"},
					{"D1465A40","5A79","4338","B71B","E36B8FD6C249"},
					{"D4FED15B","88D3","454F","81F0","ED5C45999E24"},
					{"A69609E6","517B","11D2","B6AF","00C04FD908E9"},
					{"7C4346A9","EFE0","4BFC","B229","393EDE415C85"},
					{"C5F8CBEA","5BAF","4877","8467","AA8C44FA4CCA"},
					{"44231C94","9498","49D1","A141","1D134E457054"},
					{"D6E229DF","35DA","11D1","9034","00A0C90349BE"},
					{"6B203BAD","3F11","48E4","ACA8","D7613DE2CFA7"},
					{"F55E496D","9797","4B5D","8C8B","604DFE9BFB24"},
					{"26F18B5D","4584","47EC","9F5F","0E651F0452C9"},
					{"43058533","6981","49E6","9B74","AD12CB86D58C"},
					{"D9AADE20","7C17","4F9C","BC28","8555DD98E2A2"},
					{"86D15240","311D","11D0","A3A4","00ACC90348F6"},
					{"1EFB1A30","0B62","11D0","A39B","00A0C90348F6"},
					{"F487CD01","A951","11CF","8EE6","00C00C205365"},
					{"D6E229DC","35DA","11D1","9034","00A0C90349BE"},
					{"75B22635","668E","11CF","A6D9","00AA0062CE6C"},
					{"75B22633","668E","11CF","A6D9","00AA0062CE6C"},
					{"D2D0A440","E307","11D2","97F0","00A0C95EA850"},
					{"7BF875CE","468D","11D1","8D82","006097C9A2B2"},
					{"2211B3FA","BD23","11D2","B4B7","00A0C955FC6E"},
					{"2211B3FB","BD23","11D2","B4B7","00A0C955FC6E"},
					{"298AE614","2622","4C17","B935","DAE07EE9289C"},
					{"2211B3FC","BD23","11D2","B4B7","00A0C955FC6E"},
					{"1806D474","CADF","4509","A4BA","9AABCB96AAE8"},
					{"75B22636","668E","11CF","A6D9","00AA0062CE6C"},
					{"33000890","E5B1","11CF","89F4","00A0C90349CB"},
					{"D6E229D3","35DA","11D1","9034","00A0C90349BE"},
					{"FEB103F8","12AD","4C64","840F","2A1D2F7AD48C"},
					{"3CB73FD0","0C4A","4803","953D","EDF7B6228F0C"},
					{"1135BEB7","3A39","478A","98D9","15C76B00EB69"},
					{"D6E22A00","35DA","11D1","9034","00A0C90349BE"},
					{"D6E22A01","35DA","11D1","9034","00A0C90349BE"}
					
			};
			// Must follow the table assignment, because loadGuids reads guidTable's length and
			// rows; if called earlier, it would throw NullPointerException.
			loadGuids();
			initialized = true;
		}
		
		
	}
	
	/**
	 * Each field holds the row of guidTable for the ASF object or stream type it is named after, in
	 * table order. The public and private lists together cover rows 0 through 47.
	 */
	public long headerObject, filePropertiesObject, streamPropertiesObject, audioMedia,
			videoMedia, jfifMedia, degradableJpegMedia, fileTransferMedia, binaryMedia,
			headerExtensionObject, extendedStreamPropertiesObject, languageListObject, metadataObject,
			compatibilityObject, indexPlaceholderObject, codecListObject, contentDescriptionObject,
			extendedContentDescriptionObject, streamBitratePropertiesObject, paddingObject, dataObject;
	/**
	 * Set by the same switch as the public list, but outside code cannot read them.
	 */
	private long commandMedia, webStreamMediaSubtype, webStreamFormat, advancedMutualExclusionObject,
			groupMutualExclusionObject, streamPrioritizationObject, bandwidthSharingObject,
			metadataLibraryObject, indexParametersObject, mediaObjectIndexParametersObject,
			timecodeIndexParametersObject, advancedContentEncryptionObject, scriptCommandObject,
			markerObject, bitrateMutualExclusionObject, errorCorrectionObject, contentBrandingObject,
			contentEncryptionObject, extendedContentEncryptionObject, digitalSignatureObject,
			simpleIndexObject, indexObject, mediaObjectIndexObject, timecodeIndexObject,
			payloadExtensionTimestamp, mutexLanguage, mutexBitrate;

	// Packs the first three GUID parts (in reverse order) into one long per row.
	private void loadGuids() {

		int len = guidTable.length;
		for (int i = 0; i < len; i++) {

			// Third part first, then second, then first: row 0 gives "11CF"+"668E"+"75B22630" =
			// "11CF668E75B22630", sixteen hex digits filling all 64 bits, which holds only while
			// the three parts keep their 8, 4 and 4 digit lengths.
			String val = guidTable[i][2] + guidTable[i][1] + guidTable[i][0];
			// Parsing is signed, so a leading digit of 8 through F would throw
			// NumberFormatException; every row's third part starts with 1 or 4, keeping each
			// result positive. Rows differing only in their last two parts would parse to the same
			// value; as the table stands, no two rows share a first part.
			long n = Long.parseLong(val, 16);
			// Case numbers mirror table rows one to one, so inserting or removing a row shifts
			// every later value into the wrong field unless the cases are renumbered to match.
			switch (i) {
			case 0:
				headerObject = n;
				break;
			case 1:
				filePropertiesObject = n;
				break;
			case 2:
				streamPropertiesObject = n;
				break;
			case 3:
				audioMedia = n;
				break;
			case 4:
				videoMedia = n;
				break;
			case 5:
				commandMedia = n;
				break;
			case 6:
				jfifMedia = n;
				break;
			case 7:
				degradableJpegMedia = n;
				break;
			case 8:
				fileTransferMedia = n;
				break;
			case 9:
				binaryMedia = n;
				break;
			case 10:
				webStreamMediaSubtype = n;
				break;
			case 11:
				webStreamFormat = n;
				break;
			case 12:
				headerExtensionObject = n;
				break;
			case 13:
				extendedStreamPropertiesObject = n;
				break;
			case 14:
				advancedMutualExclusionObject = n;
				break;
			case 15:
				groupMutualExclusionObject = n;
				break;
			case 16:
				streamPrioritizationObject = n;
				break;
			case 17:
				bandwidthSharingObject = n;
				break;
			case 18:
				languageListObject = n;
				break;
			case 19:
				metadataObject = n;
				break;
			case 20:
				metadataLibraryObject = n;
				break;
			case 21:
				indexParametersObject = n;
				break;
			case 22:
				mediaObjectIndexParametersObject = n;
				break;
			case 23:
				timecodeIndexParametersObject = n;
				break;
			case 24:
				compatibilityObject = n;
				break;
			case 25:
				advancedContentEncryptionObject = n;
				break;
			case 26:
				indexPlaceholderObject = n;
				break;
			case 27:
				codecListObject = n;
				break;
			case 28:
				scriptCommandObject = n;
				break;
			case 29:
				markerObject = n;
				break;
			case 30:
				bitrateMutualExclusionObject = n;
				break;
			case 31:
				errorCorrectionObject = n;
				break;
			case 32:
				contentDescriptionObject = n;
				break;
			case 33:
				extendedContentDescriptionObject = n;
				break;
			case 34:
				streamBitratePropertiesObject = n;
				break;
			case 35:
				contentBrandingObject = n;
				break;
			case 36:
				contentEncryptionObject = n;
				break;
			case 37:
				extendedContentEncryptionObject = n;
				break;
			case 38:
				digitalSignatureObject = n;
				break;
			case 39:
				paddingObject = n;
				break;
			case 40:
				dataObject = n;
				break;
			case 41:
				simpleIndexObject = n;
				break;
			case 42:
				indexObject = n;
				break;
			case 43:
				mediaObjectIndexObject = n;
				break;
			case 44:
				timecodeIndexObject = n;
				break;
			case 45:
				payloadExtensionTimestamp = n;
				break;
			case 46:
				mutexLanguage = n;
				break;
			case 47:
				mutexBitrate = n;
				break;
			// Reached only by rows past index 47. Such a row is logged and stored in no field.
			default:
				Log.d("SwfViewer", "HeaderIDs::convertTolong()내 switch문 에러");
				break;
			}
		}

	}
}
