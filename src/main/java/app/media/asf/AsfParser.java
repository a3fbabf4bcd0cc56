package app.media.asf;

import app.DurationFormatter;
import android.util.Log;

import app.format.BinaryReader;
import app.format.BitUtil;
import app.format.DataSource;
import app.format.FileDataSource;
import app.format.FormatTags;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;
import java.util.Vector;

/**
 * ASF(Advanced Systems Format)파일 포맷분석 클래스다.
 * ASF, WMV, WMA파일등의 분석을 담당한다.
 */
public final class AsfParser {
    
    /**
     * This is the caller's map, filled in place. A later put with the same key replaces an earlier
     * one, so the order of objects in the file decides which value remains.
     */
    private TreeMap metadata;
    private HeaderIds objectIds;
    private long headerSize;
    private int remainingSize;
    private int consumedSize;
    private long offset;
    private StreamKind streamType;
    private int trackId;
    private String language;
    private int entryCount;
    private boolean isDvr;
    private boolean headerEnded;
    /**
     * Indexed by stream number. Slots for numbers not seen yet hold null.
     */
    private Vector streams;
    private Vector extendedEntries;
    private long headerObjectCount;
    private long fileLength;
    
    /** 비디오 코덱을 식별하기 위한 FourCC "DVR " 문자열 */
    private static final String FOURCC_DVR = "DVR ";
    
    public AsfParser() {
    	this.entryCount = 0;
    }
    
    /**
     * Object 헤더를 읽는다 (GUID 16바이트 + 크기 8바이트)
     * 
     * @param source 데이터 소스
     * @param isFile 파일의 첫 오브젝트 여부
     * @return ASF 오브젝트의 GUID (헤더 분석이 끝난 뒤에는 -1)
     * @throws IOException 입출력 예외가 발생한 경우
     */
    private long readObjectHeader(DataSource source, boolean isFile) throws IOException {
        // Once the data object has set headerEnded, this returns -1 without reading, so nothing after
        // that object is taken as a header.
        if (headerEnded) {
            return -1;
        }
        
        // GUID 읽기
        long guid = BinaryReader.bytesToLongLE(source.read(16), 8);
        
        // 오브젝트 크기 읽기
        int objectSize = (int)BinaryReader.bytesToLong(source.read(8), false);
        
        // Only the first, outermost object records headerSize; nested objects only reset
        // remainingSize and consumedSize.
        if (isFile) {
            this.headerSize = objectSize;
        }
        
        // 나머지 크기 계산 및 소비된 크기 초기화
        this.remainingSize = objectSize - 24;
        // remainingSize is the object size minus the 24 header bytes just read; for example, an
        // object of size 100 leaves 76 body bytes. Each parseObject branch must consume exactly
        // the body it expects, or the next header is read from the wrong offset.
        this.consumedSize = 0;
        
        return guid;
    }
    
    /**
     * 스트림 번호로 스트림 정보를 가져오거나 생성한다.
     * 
     * @param streamNumber 스트림 번호
     * @return 해당 스트림 번호의 스트림 정보
     */
    private StreamInfo getOrCreateStream(int streamNumber) {
        // 스트림 번호가 범위를 벗어나면 크기 조정
        if (streamNumber >= streams.size()) {
            // Growing to streamNumber + 10 leaves room for nearby numbers without another resize.
            // For example, stream 120 with size 100 gives size 130, and new slots are null until
            // filled.
            streams.setSize(streamNumber + 10);
        }
        
        StreamInfo stream = (StreamInfo)streams.get(streamNumber);
        
        // 스트림 정보가 없으면 새로 생성
        if (stream == null) {
            // StreamInfo objects are created lazily, so any stream number read from the file gets
            // an entry, even one never described by a stream properties object.
            stream = new StreamInfo();
            streams.set(streamNumber, stream);
        }
        
        return stream;
    }
    
    /**
     * 헤더 오브젝트의 고정 필드를 읽는다
     * 
     * @param source 데이터 소스
     * @throws IOException 입출력 예외가 발생한 경우
     */
    private void readHeaderObjectFields(DataSource source) throws IOException {
        // Four bytes plus two single bytes make the 6 fixed bytes. The single bytes are only
        // logged.
        headerObjectCount = (int)BinaryReader.bytesToLong(source.read(4), false);
        Log.d("SwfViewer","Reserved1:" + source.read(1)[0]);
        Log.d("SwfViewer","Reserved2:" + source.read(1)[0]);
    }
    
    /**
     * Windows Media 파일에 포함된 개별 ASF 오브젝트의 타입에 따라 처리
     * 
     * @param guid ASF 오브젝트의 GUID
     * @param source 데이터 소스
     * @return 다음 오브젝트를 계속 읽을지 여부
     * @throws IOException 입출력 예외가 발생한 경우
     */
    private boolean parseObject(long guid, DataSource source) throws IOException {
        // ASF 파일 헤더 처리
        if (objectIds.headerObject == guid) {
            readHeaderObjectFields(source);
        }
        // 파일 속성 처리
        else if (objectIds.filePropertiesObject == guid) {
        	source.read(16);
        	source.read(8);
        	long creationTimeValue = BinaryReader.bytesToLong(source.read(8), false);

        	// The value is divided by 10000 before the threshold test; for example, 10000000
        	// becomes 1000. Values below the threshold store an empty date string.
        	long creationTimeMs = creationTimeValue / 10000;
        	String encodedDate = "";
        	if (creationTimeMs >= 11644473600000L) {
        		encodedDate = BinaryReader.formatDate(creationTimeMs - 11644473600000L);
        	}
        	metadata.put("encoded_date", encodedDate);
        	source.read(8);
        	long playDurationValue = BinaryReader.bytesToLong(source.read(8), false);
        	source.read(8);
        	long prerollMs = BinaryReader.bytesToLong(source.read(8), false);
        	source.read(4);
        	source.read(4);
        	long maxPacketSize = BinaryReader.bytesToLong(source.read(4), false);
        	Log.d("SwfViewer","MaximumDataPacketSize="+maxPacketSize);
        	long maxBitrate = BinaryReader.bytesToLong(source.read(4), false);
            // A zero maximum bitrate leaves the key unset.
            if (maxBitrate > 0) {
                metadata.put("maximum_bitrate", DurationFormatter.format(maxBitrate, "bps"));
            }
        	// The duration is stored only when this test holds. For example, 50000000 and 3000
        	// give 50000000 / 10000 - 3000 = 2000, stored as "2000(ms)".
        	if ((playDurationValue / 10000) > prerollMs) {
        		String playDuration = DurationFormatter.format(playDurationValue / 10000 - prerollMs) + "(ms)";
        		metadata.put("play duration", playDuration);
        	}
        }
        
        // 헤더 확장 개체 처리
        else if (objectIds.headerExtensionObject == guid) {
            // 고정 필드 건너뛰기
        	source.read(16);
        	source.read(2);
        	// Only the 22 fixed bytes are consumed here. The next loop iteration reads whatever
        	// follows as the next object header.
        	long extensionDataSize = BinaryReader.bytesToLong(source.read(4), false);
        	metadata.put("header_extension_data_size", String.valueOf(extensionDataSize));
        }
        // 언어 목록 처리
        else if (objectIds.languageListObject == guid) {
            parseLanguageList(source);
        }
        
        else if (objectIds.compatibilityObject == guid) {
            // 1바이트 필드 두 개 건너뛰기
        	source.read(1);
        	// This object is expected to have exactly 2 body bytes.
        	source.read(1);
        }
        // 메타데이터 라이브러리 처리
        else if (objectIds.metadataObject == guid) {
            parseMetadata(source);
        }
        else if (objectIds.paddingObject == guid) {
            // 나머지 바이트 건너뛰기
        	skipBytes(source, remainingSize);
        }
        else if (objectIds.extendedStreamPropertiesObject == guid) {
            parseExtendedStreamProperties(source);
        }
        // 스트림 속성 처리
        else if (objectIds.streamPropertiesObject == guid) {
            parseStreamProperties(source);
        }
        else if (objectIds.indexPlaceholderObject == guid) {
            // 나머지 바이트 건너뛰기
        	skipBytes(source, remainingSize);
        }
        // 제목 및 저작권 정보 처리
        else if (objectIds.contentDescriptionObject == guid) {
            // 바이트 크기 읽기
        	int titleSize = (int)BinaryReader.bytesToLong(source.read(2), false);
        	int authorSize = (int)BinaryReader.bytesToLong(source.read(2), false);
        	int copyrightSize = (int)BinaryReader.bytesToLong(source.read(2), false);
        	int descriptionSize = (int)BinaryReader.bytesToLong(source.read(2), false);
        	int ratingSize = (int)BinaryReader.bytesToLong(source.read(2), false);
            
        	String title = "";
            if (titleSize > 0) {
                title = BinaryReader.readUtf16String(source, titleSize);
            }
            
            String author = "";
            if (authorSize > 0) {
            	author = BinaryReader.readUtf16String(source, authorSize);
            }
            
            String copyright = "";
            if (copyrightSize > 0) {
                copyright = BinaryReader.readUtf16String(source, copyrightSize);
            }
            
            String description = "";
            if (descriptionSize > 0) {
                description = BinaryReader.readUtf16String(source, descriptionSize);
            }
            
            String rating = "";
            if (ratingSize > 0) {
                rating = BinaryReader.readUtf16String(source, ratingSize);
            }
            
            // All five keys are always written, with an empty string for a zero length. They can
            // replace values from earlier objects, and general_performer and general_comment can
            // in turn be replaced by a later extended content object.
            metadata.put("general_title", title);
            metadata.put("general_performer", author);
            metadata.put("general_copyright", copyright);
            metadata.put("general_comment", description);
            metadata.put("general_rating", rating);
        }
        // 확장 콘텐츠 설명 처리
        else if (objectIds.extendedContentDescriptionObject == guid) {
            parseExtendedContent(source);
        }
        // 코덱 목록 처리
        else if (objectIds.codecListObject == guid) {
            parseCodecList(source);
        }
        // 스트림 비트 전송률 속성 처리
        else if (objectIds.streamBitratePropertiesObject == guid) {
            parseBitrateProperties(source);
        }
        else if (objectIds.dataObject == guid) {
            // 고정 필드를 건너뛰고 헤더 분석을 끝낸다
        	source.read(16);
        	source.read(8);
        	source.read(1);
        	source.read(1);
            
        	// The 26 fixed bytes are consumed first. Setting headerEnded then makes every later
        	// readObjectHeader call return -1.
        	headerEnded = true;
        } else {
            return false;
        }
        
        return true;
    }
    
    /**
     * ASF 파일의 언어 목록을 처리한다.
     * 언어 ID 레코드 수와 각 언어 ID 정보를 읽어 메타데이터에 저장한다.
     * 
     * @param source 데이터 소스
     * @throws IOException 입출력 예외가 발생한 경우
     */
    private void parseLanguageList(DataSource source) throws IOException {
        // 언어 ID 레코드 처리
    	int languageIDCount = (int)BinaryReader.bytesToLong(source.read(2), false);
        Log.d("SwfViewer","Language ID Records Count="+languageIDCount);
        for (int k = 0; k < languageIDCount; ++k) {
        	// The length is a single byte, and the string is read only when it is positive.
        	int languageIDLength = source.read(1)[0] & 0xFF;
            Log.d("SwfViewer","LanguageID_Length=" + languageIDLength);
            if (languageIDLength > 0) {
                String languageID = BinaryReader.readUtf16String(source, languageIDLength);
                Log.d("SwfViewer","LanguageID="+languageID);
                // Every language writes the same key, so only the last non-empty language ID
                // remains.
                metadata.put("language_id", languageID);
            }
        }
    }
    
    /**
     * ASF 파일의 메타데이터 라이브러리 레코드를 처리한다.
     * 각 레코드의 스트림 번호, 이름, 데이터 타입 및 값을 읽어 스트림 정보에 저장한다.
     * 
     * @param source 데이터 소스
     * @throws IOException 입출력 예외가 발생한 경우
     */
    private void parseMetadata(DataSource source) throws IOException {
    	int recordCount = (int)BinaryReader.bytesToLong(source.read(2), false);
        int recordIndex = 0;
        while (recordIndex < recordCount) {
        	source.read(2);
        	int streamNumber = (int)BinaryReader.bytesToLong(source.read(2), false);
            // 스트림 번호로 스트림 정보 가져오기
            StreamInfo stream = getOrCreateStream(streamNumber);
            
            // 이름 길이, 데이터 타입, 데이터 길이 처리
        	int nameLength = (int)BinaryReader.bytesToLong(source.read(2), false);
        	int dataType = (int)BinaryReader.bytesToLong(source.read(2), false);
        	int dataLength = (int)BinaryReader.bytesToLong(source.read(4), false);
            
        	String recordValue = "";
        	long numericValue = 0;
        	
        	// 이름이 존재하면 읽기
            String name = "";
            if (nameLength > 0) {
                name = BinaryReader.readUtf16String(source, nameLength);
                Log.d("SwfViewer","Name="+name);
            }
            
            // 데이터 타입에 따라 값 읽기
            // 0=유니코드 문자열, 1=바이트 배열, 2/5=2바이트 값, 3=4바이트 값, 4=8바이트 값
            switch (dataType) {
                case 0: // UNICODE String
                	// Only the string type is checked against the bytes left in the file before
                	// reading.
                	recordValue = BinaryReader.readUtf16String(source, checkLength(source, dataLength));
                    break;
                    
                case 1: // BYTE array
                    // 바이너리 데이터는 문자열로 저장하지 않음
                	skipBytes(source, dataLength);
                    break;
                    
                case 2: // 2바이트 값
                	// Numeric types read a fixed width given by the type, not dataLength.
                	numericValue = BinaryReader.bytesToLong(source.read(2), false);
                    break;
                    
                case 3: // 4바이트 값
                	numericValue = BinaryReader.bytesToLong(source.read(4), false);
                    break;
                    
                case 4: // 8바이트 값
                	numericValue = BinaryReader.bytesToLong(source.read(8), false);
                    break;
                    
                case 5: // 2바이트 값
                	numericValue = BinaryReader.bytesToLong(source.read(2), false);
                    break;
                    
                default: // 기타 타입은 건너뜀
                	skipBytes(source, dataLength);
                    break;
            }
            
            // 스트림 속성에 저장
            if (name.equals("IsVBR")) {
                // 0=CBR, 그 외=VBR
                if (numericValue == 0) {
                    stream.attributes.put("BitRate_Mode", "CBR");
                    Log.d("SwfViewer","StreamNumber:" + streamNumber + ", BitRate_Mode: CBR");
                } else {
                    stream.attributes.put("BitRate_Mode", "VBR");
                    Log.d("SwfViewer","StreamNumber:" + streamNumber + ", BitRate_Mode: VBR");
                }
            } else if (name.equals("AspectRatioX")) {
                // 종횡비 X 처리
                float aspectRatioX = 0.0F;
                try {
                    aspectRatioX = Float.parseFloat(recordValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (name.equals("AspectRatioY")) {
                // 종횡비 Y 처리
                float aspectRatioY = 0.0F;
                try {
                    aspectRatioY = Float.parseFloat(recordValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (name.equals("DeviceConformanceTemplate")) {
                // 포맷 프로파일을 저장
                if (!recordValue.equals("@") && recordValue.indexOf(64) != -1) {
                    Log.d("SwfViewer","StreamNumber:" + streamNumber + ", Format_Profile: " + recordValue);
                    stream.attributes.put("Format_Profile", recordValue);
                }
            } else if (name.equals("WM/WMADRCPeakReference")) {
                // DRC 정보는 메타데이터에 표시하지 않음
            } else if (name.equals("WM/WMADRCAverageReference")) {
                // DRC 정보는 메타데이터에 표시하지 않음
            } else if (name.equals("WM/WMADRCAverageTarget")) {
                // DRC 정보는 메타데이터에 표시하지 않음
            } else if (name.equals("WM/WMADRCPeakTarget")) {
                // DRC 정보는 메타데이터에 표시하지 않음
            } else {
                // 기타 메타데이터는 스트림 속성에 직접 저장
                Log.d("SwfViewer","StreamNumber:" + streamNumber + ", " + name + "-->" + recordValue);
                // Names not matched above are stored under their own name on the stream, with
                // recordValue as the value.
                stream.attributes.put(name, recordValue);
            }
            
            ++recordIndex;
        }
    }
    
    
    /**
     * 스트림 번호별 부가 속성을 처리한다.
     * 스트림 이름과 확장 항목을 읽고, 뒤에 스트림 속성 오브젝트가 붙어 있으면 함께 처리한다.
     * 
     * @param source 데이터 소스
     * @throws IOException 입출력 예외가 발생한 경우
     */
    private void parseExtendedStreamProperties(DataSource source) throws IOException {
    	// 현재 위치 저장
        long startPosition = source.getPosition();
        
        // 8바이트 필드 두 개 건너뛰기
        source.read(8);
        source.read(8);
        
        long dataBitrate = BinaryReader.bytesToLong(source.read(4), false);
        
        // 4바이트 필드 일곱 개 건너뛰기
        source.read(4);
        source.read(4);
        source.read(4);
        source.read(4);
        source.read(4);
        source.read(4);
        source.read(4);
        
        // 스트림 번호
        int streamNumber = (int)BinaryReader.bytesToLong(source.read(2), false);
        
        // 스트림 정보 찾기
        StreamInfo stream = getOrCreateStream(streamNumber);
        
        int languageIdIndex = (int)BinaryReader.bytesToLong(source.read(2), false);
        
        long averageTimePerFrame = BinaryReader.bytesToLong(source.read(8), false);
        
        // 이름 항목 수
        int streamNameCount = (int)BinaryReader.bytesToLong(source.read(2), false);
        
        // 확장 항목 수
        int payloadExtensionSystemCount = (int)BinaryReader.bytesToLong(source.read(2), false);
        
        // 이름 항목 처리
        for (int i = 0; i < streamNameCount; ++i) {
        	source.read(2);
            
            // 데이터 크기 가져오기
        	int dataSize = (int)BinaryReader.bytesToLong(source.read(2), false);
            
            if (dataSize > 0) {
                String data = BinaryReader.readUtf16String(source, dataSize);
                Log.d("SwfViewer", data);
            }
        }
        
        // 확장 항목 처리
        for (int j = 0; j < payloadExtensionSystemCount; ++j) {
            FilePosition entry = new FilePosition();
            entry.offset = BinaryReader.bytesToLongLE(source.read(16), 8);
            entry.size = (int)BinaryReader.bytesToLong(source.read(2), false);
            
            // 항목 데이터 건너뛰기
            long dataLength = BinaryReader.bytesToLong(source.read(4), false);
            if (dataLength > 0) {
            	skipBytes(source, dataLength);
            }
            stream.entries.add(entry);
        }
        
        // 남은 크기가 있는지 확인
        consumedSize = (int)(source.getPosition() - startPosition);
        if (consumedSize < remainingSize) {
            // 뒤에 붙은 오브젝트의 GUID와 크기 읽기
            long guid = BinaryReader.bytesToLongLE(source.read(16), 8);
            
            int size = (int)BinaryReader.bytesToLong(source.read(8), false);
            Log.d("SwfViewer","size:"+size);
            // A trailing object is handled only when its declared size exactly accounts for the
            // rest of the body. For example, remainingSize 200, consumedSize 88 and size 136 give
            // 88 + 136 - 24 = 200. In every other case nothing more is read here.
            if (size >= 24 && (consumedSize + size - 24) == remainingSize) {
                // GUID 타입에 따라 적절한 객체 처리
                if (guid == objectIds.streamPropertiesObject) {
                    parseStreamProperties(source);
                } else {
                    skipBytes(source, size - 24);
                }
            }
        }
        
        // 스트림 정보에 값 저장
        stream.languageIdIndex = languageIdIndex;
        stream.bitrate = dataBitrate;
        stream.averageTimePerFrame = averageTimePerFrame;
    }
    
    /**
     * 스트림 속성 정보를 처리한다.
     * 스트림 타입 GUID를 읽고, 오디오/비디오 스트림 데이터를 구분하여
     * ID, 포맷 등의 메타데이터를 스트림 정보에 추가한다.
     * 
     * @param source 데이터 소스
     * @throws IOException 입출력 예외가 발생한 경우
     */
    private void parseStreamProperties(DataSource source) throws IOException {
        // 스트림 타입 GUID 가져오기
    	long streamTypeGuid = BinaryReader.bytesToLongLE(source.read(16), 8);
        
    	source.read(16);
        
    	source.read(8);
        
        // 타입별 데이터 크기
        int typeSpecificDataLength = (int)BinaryReader.bytesToLong(source.read(4), false);
        
        // 뒤따르는 추가 데이터 크기
        int errorCorrectionDataLength = (int)BinaryReader.bytesToLong(source.read(4), false);
        
        // 스트림 번호와 플래그
        int flags = (int)BinaryReader.bytesToLong(source.read(2), false);
        
        // 암호화 콘텐츠 인식
        int encryptedTag = flags & 0x8000;
        if (encryptedTag > 0) {
            Log.d("SwfViewer","Encrypted Content");
            StreamInfo streamInfo = getOrCreateStream(flags & 0x007F);
            streamInfo.attributes.put("Encryption", "Encrypted");
        }
        
        // 스트림 번호 가져오기
        int streamNumber = flags & 0x007F;
        
        StreamInfo stream = getOrCreateStream(streamNumber);
        
        source.read(4);
        
        if (streamTypeGuid == objectIds.audioMedia) {
            // 오디오 스트림
            
            // 포맷 태그
            int formatTag = (int)BinaryReader.bytesToLong(source.read(2), false);
            
            // 채널
            int channels = (int)BinaryReader.bytesToLong(source.read(2), false);
            
            // 샘플링 레이트
            long samplingRate = BinaryReader.bytesToLong(source.read(4), false);
            
            // 초당 평균 바이트
            long avgBytesPerSec = BinaryReader.bytesToLong(source.read(4), false);
            
            // 블록 정렬, 무시
            source.read(2);
            
            // 해상도 (비트)
            int resolution = (int)BinaryReader.bytesToLong(source.read(2), false);
            
            // 코덱 특정 데이터 길이
            int codecSpecificDataLength = (int)BinaryReader.bytesToLong(source.read(2), false);
            
            // 메타데이터 저장
            metadata.put("channels", String.valueOf(channels));
            metadata.put("sampling_rate", DurationFormatter.format(samplingRate, "Hz"));
            // The rate is read in bytes per second and stored in bits; for example, 16000 gives
            // 128000 bps.
            metadata.put("bitrate", DurationFormatter.format(avgBytesPerSec * 8, "bps"));
            metadata.put("resolution", String.valueOf(resolution));
            
            FormatTags.lookup(formatTag);
            
            if (codecSpecificDataLength > 0) {
                switch (formatTag) {
                    case 0x161:
                    case 0x162:
                    case 0x163:
                        source.read(4);
                        source.read(2);
                        source.read(4);
                        break;
                    case 0x7A21:
                    case 0x7A22:
                        // 1번 비트가 1이면 VBR
                        int vbrFlag = BitUtil.bitAt((byte) BinaryReader.bytesToLong(source.read(4), false), 1) == 1 ? 1 : 0;
                        
                        metadata.put("audio_bitrate_mode", vbrFlag != 0 ? "vbr" : "cbr");
                        break;
                    default:
                        // For other format tags, the whole codec-specific block is read and
                        // discarded.
                        source.read(codecSpecificDataLength);
                        break;
                }
            }
            
        } else if (streamTypeGuid == objectIds.videoMedia) {
            // 비디오 스트림
        	source.read(4);
            source.read(4);
            source.read(1);
            
            int structSize = (int)BinaryReader.bytesToLong(source.read(2), false);
            source.read(4);

            // ImageWidth
            long width = BinaryReader.bytesToLong(source.read(4), false);

            // ImageHeight
            long height = BinaryReader.bytesToLong(source.read(4), false);

            source.read(2);

            // 비트 카운트
            int bitCount = (int)BinaryReader.bytesToLong(source.read(2), false);

            // 코덱 식별값
            long codecId = BinaryReader.bytesToLong(source.read(4), true);

            source.read(4);
            source.read(4);
            source.read(4);
            source.read(4);
            source.read(4);
            
            metadata.put("video_codec", String.valueOf(codecId));
            metadata.put("video_width", String.valueOf(width));
            metadata.put("video_height", String.valueOf(height));
            if (bitCount > 0) {
                metadata.put("video_resolution", String.valueOf(bitCount));
            }
            
            if (codecId == BinaryReader.fourCC(FOURCC_DVR)) {
                isDvr = true;
            }
            // 구조체의 남은 바이트 건너뛰기
            int skip = structSize - 40;
            if (skip > 0) {
                source.read(skip);
            }
        } else if (streamTypeGuid == objectIds.jfifMedia) {
            // JPEG 비디오

            // ImageWidth
            long width = BinaryReader.bytesToLong(source.read(4), false);

            // ImageHeight
            long height = BinaryReader.bytesToLong(source.read(4), false);

            source.read(4);

            // Video codec은 M-JPEG
            metadata.put("video_format", "M-JPEG");
            metadata.put("video_codec", "JPEG");
            metadata.put("video_width", String.valueOf(width));
            metadata.put("video_height", String.valueOf(height));
            
        } else if (streamTypeGuid == objectIds.degradableJpegMedia) {
            // JPEG 비디오
                                
            // width
            long width = BinaryReader.bytesToLong(source.read(4), false);

            // height
            long height = BinaryReader.bytesToLong(source.read(4), false);

            source.read(2);
            source.read(2);
            source.read(2);

            // 가변 길이 데이터 크기
            int interchangeDataLength = (int)BinaryReader.bytesToLong(source.read(2), false);
            // When the size is 0, one byte is still read.
            if (interchangeDataLength > 0) {
                source.read(interchangeDataLength);
            } else {
                source.read(1);
            }

            // Video codec은 M-JPEG
            metadata.put("video_format", "M-JPEG");
            metadata.put("video_codec", "JPEG");
            metadata.put("video_width", String.valueOf(width));
            metadata.put("video_height", String.valueOf(height));
            
        } else if (streamTypeGuid == objectIds.fileTransferMedia) {
            streamType = StreamKind.Stream_Max;
            // Both of these stream types are skipped field by field by skipBinaryMediaData, not
            // parsed.
            skipBinaryMediaData(source);
        } else if (streamTypeGuid == objectIds.binaryMedia) {
            streamType = StreamKind.Stream_Max;
            skipBinaryMediaData(source);
        } else {
            // Unknown type
            if (typeSpecificDataLength > 0) {
                // For an unknown stream type, the whole type-specific block is skipped, because
                // none of it is parsed.
                skipBytes(source, typeSpecificDataLength);
            }
            streamType = StreamKind.Stream_Max;
        }
        
        // 나머지 Skip
        if (errorCorrectionDataLength > 0) {
            // The second length field covers the bytes after the type-specific data. Skipping them
            // leaves the position at the end of this object.
            skipBytes(source, errorCorrectionDataLength);
        }
        
        stream.streamKind = streamType;
        stream.frameCount = trackId;
        stream.attributes.put("ID", String.valueOf(streamNumber));
    }
    
    /**
     * 확장 컨텐츠 정보를 파싱합니다.
     * 확장된 메타데이터 항목들을 읽어 적절한 형식으로 변환하고 메타데이터 맵에 저장합니다.
     * 
     * @param source 데이터 소스
     * @throws IOException 입출력 예외가 발생한 경우
     */
    private void parseExtendedContent(DataSource source) throws IOException {

    	int dataCount = (int)BinaryReader.bytesToLong(source.read(2), false);
        int dataIndex = 0;
        while (dataIndex < dataCount) {
            // 확장 데이터 이름 길이
        	int nameLength = (int)BinaryReader.bytesToLong(source.read(2), false);
            
            // 확장 데이터 이름
            String name = BinaryReader.readUtf16String(source, nameLength);
            
         	// 데이터 타입
            int dataType = (int)BinaryReader.bytesToLong(source.read(2), false);
            
            // 데이터 길이
            int dataLength = (int)BinaryReader.bytesToLong(source.read(2), false);
            
            // 숫자 값
            long numericValue = 0;
            
            // 문자열 값
            String stringValue = "";
            switch (dataType) {
                // datatype UTF-16
                case 0:
                    stringValue = BinaryReader.readUtf16String(source, dataLength);
                    break;
                case 1: // byte array
                    if (name.equals("ASFLeakyBucketPairs")) {
                        source.read(2);
                        
                        // After 2 leading bytes, each pair takes 8 bytes. For example, dataLength
                        // 18 gives 2 pairs and 2 + 16 = 18 bytes.
                        for (int i = 2; i < dataLength; i += 8) {
                            source.read(4);
                            source.read(4);
                        }
                    } else {
                        source.read(dataLength);
                        // Other byte arrays are consumed but recorded only as "(Binary)".
                        stringValue = "(Binary)";
                    }
                    break;
                case 2: // bool (assume 4B)
                    numericValue = (int)BinaryReader.bytesToLong(source.read(4), false);
                    if (numericValue == 0) {
                        // false
                        stringValue = "No";
                    } else {
                        // true
                        stringValue = "Yes";
                    }
                    break;
                case 3: // DWORD
                    numericValue = (int)BinaryReader.bytesToLong(source.read(4), false);
                    stringValue = String.valueOf(numericValue);
                    break;
                case 4: // QWORD
                    numericValue = BinaryReader.bytesToLong(source.read(8), false);
                    stringValue = String.valueOf(numericValue);
                    break;
                case 5: // WORD
                    numericValue = (int)BinaryReader.bytesToLong(source.read(2), false);
                    stringValue = String.valueOf(numericValue);
                    break;
            }
            
            // 값이 있는 항목만 기록한다
            if (stringValue.length() > 0) {
            	if (name.equals("Agility FPS") || name.equals("ASFLeakyBucketPairs") ||
            			name.equals("Buffer Average") || name.equals("DVR Index Granularity") ||
            			name.equals("DVR File Version")) {
                    // 원치 않는 항목 무시
                } else if (name.equals("IsVBR")) {
                    // IsVBR
                    String bitRateMode = "";
                    
                    if (numericValue == 0) {
                        bitRateMode = "CBR";
                    } else {
                        bitRateMode = "VBR";
                    }
                    
                    // A zero value is stored as "Constant" and any other as "VBR".
                    if (bitRateMode.equals("CBR")) {
                        bitRateMode = "Constant";
                    }
                    
                    metadata.put("overall_bitrate_mode", bitRateMode);
                } else if (name.equals("VBR Peak")) {
                    // VBR Peak
                } else if (name.equals("WMFSDKVersion")) {
                    // WM SDK 버전
                	metadata.put("wmfsdkversion", stringValue);
                } else if (name.equals("WMFSDKNeeded")) {
                    // 무시
                } else if (name.equals("WM/AlbumTitle")) {
                    // Album Title
                	metadata.put("general_album", stringValue);
                } else if (name.equals("WM/AlbumArtist")) {
                    // Album Artist
                	metadata.put("general_performer", stringValue);
                } else if (name.equals("WM/ArtistSortOrder")) {
                    // Album Artist Sort
                	metadata.put("general_performer_sort", stringValue);
                } else if (name.equals("WM/AuthorURL")) {
                    // Author URL
                	metadata.put("author_url", stringValue);
                } else if (name.equals("WM/BeatsPerMinute")) {
                    // BPM
                	metadata.put("general_bpm", stringValue);
                } else if (name.equals("WM/Binary")) {
                    // Binary
                	metadata.put("general_cover", stringValue);
                } else if (name.equals("WM/Comments")) {
                    // 코멘트
                	metadata.put("general_comment", stringValue);
                } else if (name.equals("WM/Composer")) {
                    // 작곡가
                	metadata.put("general_composer", stringValue);
                } else if (name.equals("WM/Conductor")) {
                    // 지휘자
                	metadata.put("general_conductor", stringValue);
                } else if (name.equals("WM/EncodedBy")) {
                    // Encoded By
                	metadata.put("general_encoded_by", stringValue);
                } else if (name.equals("WM/EncoderSettings")) {
                    // Encoder Settings
                	metadata.put("general_encoded_library_settings", stringValue);
                } else if (name.equals("WM/EncodingTime")) {
                    // 기준값보다 작은 값은 빈 날짜로 기록
                    String fileDate = "";
                    // Values below the threshold store an empty date string.
                    if (numericValue / 10000 >= 11644473600000L) {
                    	fileDate = BinaryReader.formatDate(numericValue / 10000 - 11644473600000L);
                    }
                    metadata.put("general_encoded_date", fileDate);
                } else if (name.equals("WM/Genre")) {
                    // Genre
                	metadata.put("general_genre", stringValue);
                } else if (name.equals("WM/GenreID")) {
                    // Genre
                	metadata.put("general_genre", stringValue);
                } else if (name.equals("WM/Language")) {
                    // Language
                    this.language = stringValue;
                } else if (name.equals("WM/MediaCredits")) {
                    // Thanks 목록
                	metadata.put("general_thanks_to", stringValue);
                } else if (name.equals("WM/MediaPrimaryClassID")) {
                    // 무시
                } else if (name.equals("WM/MCDI")) {
                    // 무시
                } else if (name.equals("WM/ModifiedBy")) {
                    // ModifiedBy
                	metadata.put("general_remixed_by", stringValue);
                } else if (name.equals("WM/OriginalAlbumTitle")) {
                    // Original album
                	metadata.put("original_album", stringValue);
                } else if (name.equals("WM/OriginalReleaseTime")) {
                    // Original date
                	metadata.put("original_released_date", stringValue);
                } else if (name.equals("WM/ParentalRating")) {
                    // 등급
                	metadata.put("general_lawrating", stringValue);
                } else if (name.equals("WM/ParentalRatingReason")) {
                    // Rating 이유
                	metadata.put("general_lawrating_reason", stringValue);
                } else if (name.equals("WM/Picture")) {
                    // Binary
                	metadata.put("general_cover", stringValue);
                } else if (name.equals("WM/Provider")) {
                    // Provider
                	metadata.put("provider", stringValue);
                } else if (name.equals("WM/Publisher")) {
                    // Publisher
                	metadata.put("general_publisher", stringValue);
                } else if (name.equals("WM/RadioStationName")) {
                    // Radio Station name
                	metadata.put("general_service_name", stringValue);
                } else if (name.equals("WM/RadioStationOwner")) {
                    // Radio Station owner
                	metadata.put("general_service_provider", stringValue);
                } else if (name.equals("WM/SubTitle")) {
                    // Sub title
                	metadata.put("general_title_more", stringValue);
                } else if (name.equals("WM/SubTitleDescription")) {
                    // Description
                	metadata.put("general_title_more", stringValue);
                } else if (name.equals("WM/ToolName")) {
                    // 생성된 Encoder
                	metadata.put("general_encoded_application", stringValue);
                } else if (name.equals("WM/ToolVersion")) {
                    // Encoder Version
                	metadata.put("general_encoded_application", stringValue);
                } else if (name.equals("WM/TrackNumber")) {
                    // Track number
                	metadata.put("general_track_position", stringValue);
                } else if (name.equals("WM/Track")) {
                    // Track number
                	metadata.put("general_track_position", stringValue);
                } else if (name.equals("WM/UniqueFileIdentifier")) {
                    // 고유 파일 식별자
                    if (stringValue.length() == 0 || stringValue.charAt(0) != ';') {
                    	// Values starting with ';' are not stored. stringValue cannot be empty
                    	// here because of the outer check.
                    	metadata.put("general_unique_id", stringValue);
                    }
                } else if (name.equals("WM/Writer")) {
                    // Written by
                	metadata.put("general_written_by", stringValue);
                } else if (name.equals("WM/Year")) {
                    // Recorded Date
                	metadata.put("general_recorded_date", stringValue);
                } else if (name.length() > 0) {
                    // 그 밖의 항목은 소문자 이름을 키로 저장
                	metadata.put(name.toLowerCase(), stringValue);
                }
            }
            
            ++dataIndex;
        }

    }
    
    //미디어파일의 자세한 분석에 필요한 코덱의 아이디값, 코덱이름, 
    //코덱에 대한 설명등의 자료를 구축해놓고 있다. 
    private void parseCodecList(DataSource source) throws IOException {
        // CODEC list 아이디값 16bytes
    	source.read(16);
    	
    	//리용가능한 코덱목록개수를 얻는다.
    	int codecCount = (int)BinaryReader.bytesToLong(source.read(4), false);
    	
        NamedValue codecEntry = null;
        // The list and count start fresh on each codec list object, so a second such object
        // replaces the first.
        extendedEntries.clear();
        entryCount = 0;
        int codecIndex = 0;
        while (codecIndex < codecCount) {
            // 코덱의 유형을 얻는다.
        	int codecType = (int)BinaryReader.bytesToLong(source.read(2), false);
            
            // 코덱이름의 글자개수(유니코드기준)를 구한다.
        	int codecNameNChars = (int)BinaryReader.bytesToLong(source.read(2), false);
            //코덱이름을 읽는다
        	String codecName = BinaryReader.readUtf16String(source, codecNameNChars * 2);
            
            //코덱설명의 글자개수(유니코드기준)를 구한다.
           	int entryDescriptionNChars = (int)BinaryReader.bytesToLong(source.read(2), false);
        	
            // 설명
        	String description =  BinaryReader.readUtf16String(source, entryDescriptionNChars * 2);
        	
            // 코덱 정보의 길이
            int codecInfoLength = (int)BinaryReader.bytesToLong(source.read(2), false); 
            // 코덱 정보는 읽고 버린다
            if (codecType == 2 && codecInfoLength == 2) {
            	source.read(2);
            } else if ((codecType == 1) && (codecInfoLength == 4)) {
            	source.read(4);
            } else {
            	// Whatever the type, the codec information is read and discarded.
            	source.read(codecInfoLength);
            }
            codecEntry = new NamedValue();
            // Codec 정보 저장
            codecEntry.code = codecType; // 코덱타입
            codecEntry.label = codecName; // 코덱 이름(Name)
            
            // 설명이 있는 항목만 목록에 추가
            if (description.length() > 0) {
                description = " - " + description;
                codecEntry.label += description;
                // Only codecs with a description are added to the list, while entryCount counts
                // every codec. For example, 3 codecs with one lacking a description give
                // entryCount 3 and a list of 2.
                extendedEntries.add(codecEntry);
            }
            
            entryCount++;
            ++codecIndex;
        }
    }
    
    /**
     * This skips 60 fixed bytes, then a 4-byte length and that many bytes.
     */
    private static void skipBinaryMediaData(DataSource source) throws IOException {
        // 고정 필드 스킵
        source.read(16);
        source.read(16);
        source.read(4);
        source.read(4);
        source.read(4);
        source.read(16);
        
        // 가변 길이 데이터 스킵
    	int formatDataSize = (int)BinaryReader.bytesToLong(source.read(4), false);
        if (formatDataSize > 0) {
            skipBytes(source, formatDataSize);
        }
    }
    
    private static void skipBytes(DataSource source, long length) throws IOException {
        // A negative length fails at once instead of leaving the stream out of step.
        if (length < 0) {
            throw new IOException("Invalid data length: " + length);
        }
        while (length > 0) {
            // Data is read in chunks of at most 4096 bytes, so a large length never needs one
            // large read; for example, 10000 is read as 4096, 4096 and 1808.
            int chunk = (int)Math.min(length, 4096);
            source.read(chunk);
            length -= chunk;
        }
    }
    
    private int checkLength(DataSource source, int length) throws IOException {
        // The check rejects negative lengths and lengths beyond the bytes left in the file.
        if (length < 0 || length > fileLength - source.getPosition()) {
            throw new IOException("Invalid data length: " + length);
        }
        return length;
    }
    
    /**
     * 스트림 비트 레이트 속성 처리
     * 
     * @param source 데이터 소스
     * @throws IOException 입출력 예외 발생 시
     */
    private void parseBitrateProperties(DataSource source) throws IOException {
        // 비트 레이트 레코드 수 가져오기
    	int recordCount = (int)BinaryReader.bytesToLong(source.read(2), false);
        
        // 레코드 반복 처리
        for (int i = 0; i < recordCount; ++i) {
            // 스트림 번호 가져오기
        	int streamNumber = (int)BinaryReader.bytesToLong(source.read(2), false);
            
            // 평균 비트 레이트 가져오기 (bps)
        	long bitRate = BinaryReader.bytesToLong(source.read(4), false);
            
            // 스트림 정보 가져오기
            StreamInfo stream = getOrCreateStream(streamNumber);
            
            // 이미 값이 있으면 유지
            if (stream.bitrate == 0) {
                // 스트림 비트 레이트 설정
                stream.bitrate = bitRate;
            }
            
            Log.d("SwfViewer", "StreamNumber(" + streamNumber + "),AverageBitRate= " + stream.bitrate);
        }
    }

    public final void parseFile(File mediaFile, TreeMap metadata) {
    	this.metadata = metadata;
    	objectIds = HeaderIds.getInstance();
    	headerSize = 0;
    	remainingSize = 0;
    	consumedSize = 0;
    	offset = 0;
    	streamType = StreamKind.Stream_General;
    	trackId = 0;
    	language = "";
    	entryCount = 0;
        isDvr = false;
        headerEnded = false;
        // This state is rebuilt on every call, so one instance can parse several files in turn.
        streams = new Vector(100);
        extendedEntries = new Vector();
        fileLength = mediaFile.length();
        DataSource source = new FileDataSource(mediaFile);
        try {
            headerEnded = false;
            offset = 0;
            long guid = readObjectHeader(source, true);
            // If the first object is not the header object, the method returns without reading
            // further. The caller's map keeps whatever it already held.
            if (objectIds.headerObject != guid) {
                Log.d("SwfViewer","[Error] WMA용 헤더가 존재하지 않는다.");
                return;
            }
            // The header object has 6 fixed bytes before its nested objects, and they must be
            // consumed before the first nested header is read.
            readHeaderObjectFields(source);
            // At most 15 objects are read after the header object, even if more follow.
            for (int i = 0; i < 15; ++i) {
                guid = readObjectHeader(source, false);
                // The body of an unrecognized object is never consumed, so parsing must stop when
                // parseObject returns false; reading another header here would start in the middle
                // of that body.
                if (!parseObject(guid, source)) {
                    break;
                }
            }
        } catch (Exception e) {
        	// Any failure while parsing is rethrown unchecked. Values put into the map before the
        	// failure stay there.
        	throw new RuntimeException(e);
        } finally {
            try {
                // Errors while closing are ignored so they cannot hide the parse result or an
                // earlier exception.
                source.close();
            } catch (Exception ex) {
                // ignore
            }
        }
    }
}
