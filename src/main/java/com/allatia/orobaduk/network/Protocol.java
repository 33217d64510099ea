/*
 * Defines the numeric codes and fixed binary layouts of a network message protocol: error and
 * request codes, state values, buffer and record sizes, and one nested class per message or
 * embedded record. Each message class pairs setpack(size) with unpack(byte[]). setpack makes a
 * CPack with that capacity, appends the fields in a set order and returns the bytes; unpack wraps
 * received bytes in a CPack and reads the same fields in the same order. The call order is the
 * wire layout, so the two methods must change together. Every message class starts with the
 * two-byte PktKind and PktSize; the Rec classes and the small TMove, TTimeInfo and TItem values
 * sit inside other layouts. Counting byte as 1, char and short as 2, int as 4, long as 8 and each
 * string as its stated width, most layouts add up to their SZ_ constant, and the worked sums below
 * use those widths.
 */
package com.allatia.orobaduk.network;

import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.setting.CSetting;

import java.nio.ByteBuffer;

/**
 * Holds only constants and nested types with no instance state of its own; an enclosing instance
 * is needed just to construct the non-static TGameIPacket2.
 */
public class Protocol {

	/**
	 * The ac, ak and dk codes share numbers with other blocks. acStopA and errInvalidS are both
	 * 15010, akUName and errIdAExist both 10010, and dkGNewS and pkAcceptRG both 54015. Matching a
	 * received number therefore needs to know which block the exchange expects; a lookup across
	 * every block would be ambiguous.
	 */
	public static final int acStopA = 15010;
	public static final int acStopB = 15015;
	public static final int akMPass = 10005;
	public static final int akTrial = 30080;
	public static final int akUName = 10010;
	public static final String APP_STORE_URL = "http://phobos.apple.com/WebObjects/MZStore.woa/wa/viewSoftware?id=422562705&mt=8";
	public static final int dkACode = 10015;
	public static final int dkChkFC = 57800;
	public static final int dkGetGA = 20010;
	public static final int dkGetGB = 20015;
	public static final int dkGetGC = 20020;
	public static final int dkGiboC = 20035;
	public static final int dkGiboI = 20025;
	public static final int dkGMBet = 52035;
	public static final int dkGNewS = 54015;
	public static final int dkGNowS = 54010;
	public static final int dkMCLog = 57915;
	public static final int dkMJLog = 57910;
	public static final int dkMOLog = 57905;
	public static final int dkMyBet = 52040;
	public static final int dkRGibo = 20000;
	public static final int dkSGlvl = 53040;
	public static final int dkSGReq = 50050;
	public static final int dkSNowS = 54000;
	public static final int dkUseFC = 57805;

	/**
	 * No class in this file reads or writes these error codes. Their numbers overlap other blocks:
	 * errWaitTime and pkIPayInfo are both 60100, and errNoMoreFU and pkError are both 11010. A
	 * code's meaning depends on which block it is compared against.
	 */
	public static final int errAExistSS = 34030;
	public static final int errAGWithOP = 34010;
	public static final int errAINSSlot = 21010;
	public static final int errAMaxView = 34020;
	public static final int errBadBSect = 60085;
	public static final int errBadIInfo = 60310;
	public static final int errBadPInfo = 60300;
	/**
	 * errBettingA to errBettingE are five consecutive numbers, 60330 to 60334, unlike the steps of
	 * 5 or 10 used by most of their neighbours.
	 */
	public static final int errBettingA = 60330;
	public static final int errBettingB = 60331;
	public static final int errBettingC = 60332;
	public static final int errBettingD = 60333;
	public static final int errBettingE = 60334;
	public static final int errCopyUser = 50040;
	public static final int errCPUUFull = 16010;
	public static final int errDiffSlot = 22020;
	public static final int errDiscBySP = 43000;
	public static final int errEndDMark = 50060;
	public static final int errEndPreBS = 60220;
	public static final int errEOddEven = 60210;
	public static final int errFreeLive = 60200;
	public static final int errFullBetB = 50090;
	public static final int errGameStop = 34040;
	public static final int errGWMPInMS = 41040;
	public static final int errIdAExist = 10010;
	public static final int errInvalidS = 15010;
	public static final int errInvalidU = 14010;
	public static final int errIVIUTime = 60120;
	public static final int errIVIUUser = 60110;
	public static final int errMaxAutoB = 60050;
	public static final int errNAGSMode = 41030;
	public static final int errNAOnGame = 32020;
	public static final int errNAPlayer = 32010;
	public static final int errNAReadyS = 32030;
	public static final int errNBetGame = 50005;
	public static final int errNeqPoint = 60035;
	public static final int errNEPlayer = 33050;
	public static final int errNEPUSlot = 33040;
	public static final int errNoEMTPnt = 60010;
	public static final int errNoEOTPnt = 60015;
	public static final int errNoInvite = 31010;
	public static final int errNoMoreFG = 13010;
	public static final int errNoMoreFS = 12010;
	public static final int errNoMoreFU = 11010;
	public static final int errNoMultiB = 50015;
	public static final int errNoNoItem = 60095;
	public static final int errNoSD4ToT = 60025;
	public static final int errNoSL4ToT = 60020;
	public static final int errNoSV4ToT = 60030;
	public static final int errNoToSlot = 60000;
	public static final int errNoToTPnt = 60005;
	public static final int errNotABetM = 60055;
	public static final int errNotBTime = 60320;
	public static final int errNotEABet = 60045;
	public static final int errNotExist = 41010;
	public static final int errNotGUser = 50070;
	public static final int errNotReady = 41000;
	public static final int errNotSSlot = 41020;
	public static final int errNearIPAd = 50035;
	public static final int errNRNearIP = 50080;
	public static final int errNValidOP = 42010;
	public static final int errNValidTT = 42020;
	public static final int errOGameSet = 41050;
	public static final int errNReadyBG = 50085;
	public static final int errOASOwner = 42030;
	public static final int errOHPlayer = 50030;
	public static final int errOnlyHBet = 60090;
	public static final int errOnlyONet = 50045;
	public static final int errOver7Bet = 60070;
	public static final int errOverFree = 50020;
	public static final int errOverGBet = 60065;
	public static final int errOverHBet = 60075;
	public static final int errOverItem = 60080;
	public static final int errOverMaxB = 50010;
	public static final int errOverMaxM = 50025;
	public static final int errOverOBet = 60060;
	public static final int errPreEABet = 60040;
	public static final int errSameGBet = 50000;
	public static final int errSameMark = 50050;
	public static final int errSameSlot = 22010;
	public static final int errTooManyO = 43005;
	public static final int errWaitTime = 60100;
	/**
	 * The gm values cover each integer from 1 to 8 exactly once, with gmEnded at 5. They are
	 * listed out of numeric order, so check the whole block before adding a value.
	 */
	public static final int gmEnded = 5;

	public static final int gmLiveG = 7;
	public static final int gmPlayG = 2;
	public static final int gmReady = 1;
	public static final int gmRview = 8;
	public static final int gmStopG = 4;

	public static final int gmViewG = 6;

	public static final int gmWaitG = 3;
	/**
	 * MaxGibo fixes the length of TDBGiboIPkt.GInfo and the number of 52-byte records its unpack
	 * reads, whatever count the message itself carries.
	 */
	public static final int MaxGibo = 50;

	/**
	 * Two port numbers kept with the other protocol constants; no class in this file opens a
	 * connection with them.
	 */
	public static final int ORO_DBSVR_PORT = 7447;
	public static final int ORO_GMSVR_PORT = 7002;
	public static final int PAY_KIND = 11;

	public static final int PAY_MODE_ANDROID = 14;
	public static final int PAY_MODE_IPHONE = 13;
	/**
	 * The pk codes fall in runs by their leading digits, such as 36000 to 36120 in steps of 5.
	 * Several equal codes from other blocks: pkWaitList and dkSNowS are both 54000, and pkGameSlot
	 * and errNAPlayer are both 32010.
	 */
	public static final int pkAcceptCC = 31120;
	public static final int pkAcceptCG = 31110;
	public static final int pkAcceptDM = 46055;
	public static final int pkAcceptEG = 48030;
	public static final int pkAcceptMG = 50030;
	public static final int pkAcceptNT = 46010;
	public static final int pkAcceptRG = 54015;
	public static final int pkAnsiMOde = 16000;
	public static final int pkAutoGega = 47100;
	public static final int pkBadCLine = 62065;
	public static final int pkBindSlot = 22030;
	public static final int pkBindUser = 22020;
	public static final int pkCallCast = 62060;
	public static final int pkCancelGR = 32040;
	public static final int pkCancelSG = 33040;
	public static final int pkCastHide = 62055;
	public static final int pkCastInfo = 62020;
	public static final int pkCastMode = 62050;
	public static final int pkCastMove = 62015;
	public static final int pkCastName = 62090;
	public static final int pkCastRslt = 62080;
	public static final int pkCastStat = 62095;
	public static final int pkChatCall = 31020;
	public static final int pkChatMode = 50035;

	public static final int pkContGame = 50015;
	public static final int pkContStop = 50040;
	public static final int pkDeadMark = 46050;
	public static final int pkDiscUser = 33030;
	public static final int pkDumpCast = 62030;
	public static final int pkEMOLDump = 36060;
	public static final int pkEMOSDump = 36020;
	public static final int pkEMOSUDmp = 36115;
	public static final int pkEMOUDump = 36040;
	public static final int pkEndDCast = 62035;
	public static final int pkEndDMark = 46065;
	public static final int pkEndStudy = 34020;
	public static final int pkError = 11010;
	public static final int pkEvenGame = 48025;
	public static final int pkExitUser = 40010;
	public static final int pkGAirHTxt = 62005;
	public static final int pkGAirHVar = 62000;
	public static final int pkGAirOTxt = 62045;
	public static final int pkGAirOVar = 62040;
	public static final int pkGameCall = 31010;
	public static final int pkGameEndA = 46025;
	public static final int pkGameEndC = 46030;
	public static final int pkGameEndR = 46020;
	public static final int pkGameInfo = 45015;
	public static final int pkGameMode = 50060;
	public static final int pkGameMove = 45020;
	public static final int pkGameMSeq = 50010;
	/**
	 * pkGameOptC is 45001, one above pkGameSOpt, breaking the step of 5 used by the codes around
	 * it.
	 */
	public static final int pkGameOptC = 45001;
	public static final int pkGameSlot = 32010;
	public static final int pkGameSOpt = 45000;
	public static final int pkGetChanc = 54020;
	public static final int pkGetGGlvl = 36075;
	public static final int pkGetGInfo = 40000;
	public static final int pkGetMLive = 36050;
	public static final int pkGetMSlot = 36010;
	public static final int pkGetMUser = 36030;
	public static final int pkGetPInfo = 40015;
	public static final int pkGetSUser = 36105;
	public static final int pkGetUIUID = 16020;
	public static final int pkGetUList = 16005;
	public static final int pkGlvlInfo = 48005;
	public static final int pkGuestOrO = 20888;
	public static final int pkIPayInfo = 60100;
	public static final int pkKillGame = 50065;
	public static final int pkKTFMMode = 16030;

	public static final int pkLiveInfo = 62540;
	public static final int pkLiveMode = 62520;
	public static final int pkLiveMove = 62530;
	public static final int pkLiveRslt = 62550;
	public static final int pkMakeGame = 32020;
	public static final int pkMakeHlot = 27020;
	public static final int pkMakeSlot = 24010;
	public static final int pkMGSACode = 17000;
	public static final int pkMGSDummy = 15325;
	public static final int pkMGSGName = 15310;
	public static final int pkMGSUInfo = 15315;
	public static final int pkMGSXInfo = 15320;
	public static final int pkMoveSlot = 24030;
	public static final int pkMOChatOn = 36080;
	public static final int pkMODLInfo = 36065;
	public static final int pkMODSInfo = 36025;
	public static final int pkMODUInfo = 36045;
	public static final int pkMOLCCode = 36100;
	public static final int pkMOOLogin = 36000;
	public static final int pkMOOLogOK = 36005;
	public static final int pkMOOSChat = 36095;
	public static final int pkMOOWChat = 36085;
	public static final int pkMOrOInfo = 50000;
	public static final int pkMOrOVerl = 36090;

	public static final int pkMOSUInfo = 36120;
	public static final int pkMOXXInfo = 36070;
	public static final int pkMulSInfo = 48010;
	public static final int pkMyResign = 46000;
	public static final int pkNextTime = 46005;
	public static final int pkNEndGame = 33060;
	public static final int pkNowNCast = 62070;
	public static final int pkNowStart = 45010;
	public static final int pkOMLCCode = 50005;
	public static final int pkOmokGEnd = 48040;
	public static final int pkOneMoreG = 50025;
	public static final int pkOnlyCast = 23010;
	public static final int pkOpenGame = 33020;
	public static final int pkOrOMatch = 45005;
	public static final int pkPassGlvl = 50070;
	public static final int pkPendCGap = 50080;

	public static final int pkPlayGame = 33050;
	public static final int pkPlayMode = 46085;
	public static final int pkRcrdInfo = 48015;
	public static final int pkReGoGOpt = 54005;
	public static final int pkRecoverC = 50055;
	public static final int pkRejectCC = 31130;
	public static final int pkRejectCG = 31140;
	public static final int pkRejectDM = 46060;
	public static final int pkRejectEG = 48035;
	public static final int pkRejectGR = 32050;
	public static final int pkRejectNT = 46015;
	public static final int pkRejectPM = 46090;
	public static final int pkRejectRG = 54010;
	public static final int pkRejected = 47000;
	public static final int pkRetractA = 45035;
	public static final int pkRetractC = 45040;
	public static final int pkRetractR = 45030;
	public static final int pkSaveGame = 46095;
	public static final int pkSelectBW = 45050;

	public static final int pkSetGameR = 32030;
	public static final int pkSetGameS = 33010;
	public static final int pkSetGCast = 62010;
	public static final int pkSetGLive = 62510;
	public static final int pkSetSInfo = 24040;
	public static final int pkSetSMode = 27010;
	public static final int pkSetStudy = 34010;

	public static final int pkSetUMode = 26030;
	public static final int pkSetUserM = 50050;
	public static final int pkSetUWait = 26020;
	public static final int pkSGameEnd = 48000;
	public static final int pkSKTMMode = 16025;
	public static final int pkSlotInfo = 24020;
	public static final int pkSlotZero = 50045;
	public static final int pkSMOLDump = 36055;
	public static final int pkSMOSDump = 36015;
	public static final int pkSMOSUDmp = 36110;
	public static final int pkSMOUDump = 36035;
	public static final int pkSOddEven = 45045;
	public static final int pkStopCast = 62025;
	public static final int pkStopGame = 45025;
	public static final int pkStopUGap = 50075;
	public static final int pkStopView = 40005;

	public static final int pkTimeInfo = 50020;
	public static final int pkTimeOver = 46070;
	public static final int pkTimeReOn = 46080;
	public static final int pkTimeStop = 46075;
	public static final int pkTVDummy = 35060;
	public static final int pkTVFriend = 35070;

	public static final int pkTVGamLst = 35050;
	public static final int pkTVGGList = 35040;
	public static final int pkTVGUList = 35020;
	public static final int pkTVOLogin = 35000;

	public static final int pkTVOLogOK = 35010;
	public static final int pkTVUsrLst = 35030;
	public static final int pkUserList = 16010;
	public static final int pkUserMode = 26010;
	public static final int pkUserSlot = 16015;
	public static final int pkWaitList = 54000;
	public static final int pkWaitTime = 48020;
	/**
	 * The sm values are small integers from 0 to 63, so unlike the five-digit codes they fit in a
	 * single byte.
	 */
	public static final int smAHelp = 57;
	public static final int smBGame = 36;
	public static final int smBasic = 4;
	public static final int smBokki = 60;
	public static final int smCGame = 32;
	public static final int smChatS = 2;
	public static final int smDGame = 33;
	public static final int smFGame = 34;
	public static final int smGCast = 63;
	public static final int smGHelp = 51;
	public static final int smGLive = 61;
	public static final int smGameC = 45;
	public static final int smGameS = 25;
	public static final int smKGame = 41;
	public static final int smMulti = 48;
	public static final int smNGame = 31;
	public static final int smPGame = 42;
	public static final int smReady = 0;
	public static final int smRGame = 37;
	public static final int smSGame = 8;
	public static final int smSGibo = 6;
	public static final int smStopG = 28;
	public static final int smTeach = 54;
	public static final int smWBBGm = 16;
	public static final int smWDMGm = 13;
	public static final int smWFMGm = 14;
	public static final int smWNNGm = 22;
	public static final int smWOCGm = 15;
	public static final int smWOMGm = 21;
	public static final int smWOOGm = 11;
	public static final int smWRDGm = 17;
	public static final int smWRLGm = 12;
	public static final int smXGame = 35;

	/**
	 * Buffer lengths in bytes. Each doubles the one before except SZ_BUF12K, which is 12288 (three
	 * times 4096) and sits between 8192 and 16384.
	 */
	public static final int SZ_BUF01K = 1024;
	public static final int SZ_BUF02K = 2048;
	public static final int SZ_BUF04K = 4096;
	public static final int SZ_BUF08K = 8192;
	public static final int SZ_BUF12K = 12288;
	public static final int SZ_BUF16K = 16384;
	public static final int SZ_BUF32K = 32768;
	public static final int SZ_BUF64K = 65536;
	public static final int SZ_BUFA1K = 131072;
	public static final int SZ_BUFA2K = 262144;
	public static final int SZ_BUFA3K = 524288;
	public static final int SZ_BUFA4K = 1048576;
	/**
	 * The SZ_T values are the byte lengths of the layouts below. For example, SZ_THeadPkt = 2 + 2
	 * = 4 for PktKind and PktSize, and SZ_TBindPacket = 4 × 2 = 8 for four chars. setpack's size
	 * argument is the CPack capacity the fields are written into, so a layout change has to be
	 * matched by its constant.
	 */
	public static final int SZ_TBindPacket = 8;
	public static final int SZ_TCTopPacket = 102;
	public static final int SZ_TCallPacket = 16;
	public static final int SZ_TDBBasePkt = 14;
	public static final int SZ_TDBCPonPkt = 80;
	public static final int SZ_TDBCodePkt = 8;
	public static final int SZ_TDBGiboCPkt = 1028;
	public static final int SZ_TDBGiboIPkt = 2608;
	public static final int SZ_TDBGiboPkt = 56;
	public static final int SZ_TDBGlvlPkt = 16;
	public static final int SZ_TDBIRec = 38;
	public static final int SZ_TDBLogIPkt = 26;
	public static final int SZ_TDBMBetPkt = 45;
	public static final int SZ_TDBMOUIPkt = 584;
	public static final int SZ_TDBNewCPkt = 48;
	public static final int SZ_TDBNowIPkt = 576;
	public static final int SZ_TDBNowSPkt = 124;
	public static final int SZ_TDBOrOMPkt = 20;
	public static final int SZ_TDBSRec = 6;
	public static final int SZ_TGCastPacket = 148;
	public static final int SZ_TGEndPacket = 12;
	public static final int SZ_TGLivePacket = 120;
	public static final int SZ_TGRsltPacket = 20;
	public static final int SZ_TGSlotPacket = 10;
	public static final int SZ_TGameHPacket = 160;
	public static final int SZ_TGameIPacket = 914;
	public static final int SZ_TGameMPacket = 20;
	public static final int SZ_TGegaPacket = 384;
	public static final int SZ_TGiboIRec = 52;
	public static final int SZ_TGlvlPacket = 24;
	public static final int SZ_TGoerPacket = 106;
	public static final int SZ_THeadPacket = 8;
	public static final int SZ_THeadPkt = 4;
	public static final int SZ_THelpPacket = 1038;
	public static final int SZ_TIPayPacket = 18;
	public static final int SZ_TLogIPacket = 120;
	public static final int SZ_TMODLPacket = 6;
	public static final int SZ_TMODLRec = 110;
	public static final int SZ_TMODSPacket = 6;
	public static final int SZ_TMODSRec = 54;
	public static final int SZ_TMODUPacket = 6;
	public static final int SZ_TMODURec = 22;
	public static final int SZ_TMOLogOKPkt = 20;
	public static final int SZ_TMOLoginPkt = 64;
	public static final int SZ_TMOWCPacket = 1054;
	public static final int SZ_TMakeSPacket = 64;
	public static final int SZ_TMemoPacket = 140;
	/**
	 * SZ_TMove is the two bytes x and y of a TMove. TGameIPacket carries 451 of them after a
	 * 12-byte header, giving SZ_TGameIPacket = 12 + 451 × 2 = 914.
	 */
	public static final int SZ_TMove = 2;
	public static final int SZ_TMovePacket = 18;
	public static final int SZ_TOWPaPacket = 10;
	public static final int SZ_TOrOCPacket = 20;
	/**
	 * SZ_TOrOT is three bytes: x, y and s. 400 of them after the 10 bytes before the list give
	 * SZ_TOrOTIPacket = 1210.
	 */
	public static final int SZ_TOrOT = 3;
	public static final int SZ_TOrOTIPacket = 1210;
	public static final int SZ_TOrOTMPacket = 10;
	public static final int SZ_TParaPacket = 12;
	public static final int SZ_TRcrdPacket = 44;
	public static final int SZ_TRetRPacket = 14;
	public static final int SZ_TSEndPacket = 22;
	public static final int SZ_TSMsgPacket = 12;
	public static final int SZ_TServIRec = 34;
	public static final int SZ_TStopPacket = 14;
	public static final int SZ_TTVGBoysPkt = 26;
	public static final int SZ_TTimeInfo = 4;
	public static final int SZ_TTimePacket = 16;
	public static final int SZ_TUserPacket = 46;
	public static final int SZ_TUserXPacket = 32;

	/**
	 * The st values run from 1 to 6, each once, also listed out of numeric order.
	 */
	public static final int stGNego = 3;
	public static final int stInvit = 2;
	public static final int stLiveG = 5;
	public static final int stPlayG = 4;
	public static final int stReady = 1;
	public static final int stViewG = 6;
	public static final int T06 = 6;
	public static final int T1K = 1024;
	public static final int T1KBuff = 1024;
	public static final int T1O = 8;
	public static final int T1T = 10;
	/**
	 * T1TBuff is defined from T1T, so the two always hold the same value.
	 */
	public static final int T1TBuff = T1T;

	public static final int T2K = 2048;

	public static final int T2O = 16;
	public static final int T2OBuff = 16;
	public static final int T2T = 20;
	public static final int T3O = 24;
	public static final int T3T = 30;
	public static final int T40Buff = 32;
	public static final int T4O = 32;
	public static final int T8O = 64;
	public static final int THO = 128;
	/**
	 * TPairRec_SIZE is the 10-byte Name plus the two-byte IUID of one TPairRec, the unit that
	 * TCTopPacket, TGameHPacket and TGoerPacket each repeat eight times.
	 */
	public static final int TPairRec_SIZE = 12;

	public static final int TPN = 12;
	public static final int TXO = 256;

	/**
	 * Message with a winner byte, a pair count and a table of up to eight TPairRec name and id
	 * pairs.
	 */
	public static class TCTopPacket {
		public char PktKind;
		public char PktSize;
		public byte Winer;
		public byte nPair;
		/**
		 * The eight pairs are allocated once and reused across unpack calls. Entries beyond the
		 * received count keep whatever an earlier message or construction left in them.
		 */
		public TPairRec[] Pairs = new TPairRec[8];

		/**
		 * Fills every slot so unpack can assign into Pairs[i] fields without creating objects or
		 * checking for null.
		 */
		public TCTopPacket() {
			for (int i = 0; i < 8; i++)
				Pairs[i] = new TPairRec();
		}

		/**
		 * Writes PktKind, PktSize, Winer and nPair in that order, six bytes, into a CPack of the
		 * given capacity.
		 */
		public byte[] setpack(int size) {
			CPack pack = new CPack(size);
			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(Winer);
			pack.setPack(nPair);
			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			Winer = pack.unPack(Winer);
			nPair = pack.unPack(nPair);

			// nPair decides how many pairs are read, capped at the eight array slots. nPair is a
			// signed byte, so a count of 128 or more arrives negative and no pair is read. Each
			// pair is a 10-byte Name then a two-byte IUID, so a full table gives 6 + 8 × 12 = 102
			// = SZ_TCTopPacket.
			for (int i = 0; i < nPair && i < Pairs.length; i++) {
				Pairs[i].Name = pack.unPack(Pairs[i].Name, 10);
				Pairs[i].IUID = pack.unPack(Pairs[i].IUID);
			}
		}
	}

	/**
	 * Game header message: identifiers, rule bytes, both sides' clocks and tick counters, scores,
	 * option bytes and eight TPairRec entries, 160 bytes in all.
	 */
	public static class TGameHPacket {
		public char PktKind;
		public char PktSize;
		public char IUID;
		public char Game;
		public byte Lang;
		public byte Mode;
		public byte GKind;
		public byte RKind;
		public byte State;
		public byte NTurn;

		public byte Handi;
		public byte KomiP;
		public char KomiV;
		public char BaseT;
		public char BTime;
		public char WTime;

		public byte BTick;
		public byte WTick;
		public byte BTicO;
		public byte WTicO;
		public char TickT;
		public byte TickC;
		public byte TKind;
		public char nGoer;

		public char MoveS;
		public short GSlot;
		public short HSlot;
		public char DiedP;
		/**
		 * The only four-byte int in this header; on the wire it follows DiedP, after the block
		 * that holds BUPnt, WUPnt and Para2.
		 */
		public int BPnt;
		
		public short BUPnt;
		public short WUPnt;

		public byte SMode;
		public byte Para1;
		public short Para2;
		public byte MaxBK;
		public byte BAdvI;
		public byte ParaA;
		public byte ParaB;
		public byte ParaC;
		public byte ParaD;

		/**
		 * Allocated once in the constructor. unpack overwrites all eight in place, so the pair
		 * objects themselves are never replaced.
		 */
		public TPairRec[] Pairs = new TPairRec[8];

		public char BetGP;
		public byte ICnt;
		public byte ChkS;

		/**
		 * Creates all eight pair objects up front because both setpack and unpack touch every
		 * slot, whatever nGoer holds.
		 */
		public TGameHPacket() {
			for (int i = 0; i < 8; i++)
				Pairs[i] = new TPairRec();
		}

		/**
		 * The wire order differs from the declaration order in the middle block, so work out
		 * offsets from the calls below, not from the field list.
		 */
		public byte[] setpack(int size) {
			CPack pack = new CPack(size);
			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(IUID);
			pack.setPack(Game);
			pack.setPack(Lang);
			pack.setPack(Mode);
			pack.setPack(GKind);
			pack.setPack(RKind);
			pack.setPack(State);
			pack.setPack(NTurn);
			pack.setPack(Handi);
			pack.setPack(KomiP);
			pack.setPack(KomiV);
			pack.setPack(BaseT);
			pack.setPack(BTime);
			pack.setPack(WTime);
			pack.setPack(BTick);
			pack.setPack(WTick);
			pack.setPack(BTicO);
			pack.setPack(WTicO);
			pack.setPack(TickT);
			pack.setPack(TickC);
			pack.setPack(TKind);
			pack.setPack(nGoer);
			pack.setPack(MoveS);
			pack.setPack(GSlot);
			pack.setPack(HSlot);
			// BUPnt, WUPnt and Para2 go out here, before DiedP and BPnt, although they are
			// declared after them. unpack reads them at the same point; moving either side alone
			// would shift every field that follows.
			pack.setPack(BUPnt);
			pack.setPack(WUPnt);
			pack.setPack(Para2);
			pack.setPack(DiedP);
			pack.setPack(BPnt);
			pack.setPack(SMode);
			pack.setPack(Para1);
			pack.setPack(MaxBK);
			pack.setPack(BAdvI);
			pack.setPack(ParaA);
			pack.setPack(ParaB);
			pack.setPack(ParaC);
			pack.setPack(ParaD);
			pack.setPack(BetGP);
			pack.setPack(ICnt);
			pack.setPack(ChkS);

			// All eight pairs are written, each Name (10 bytes) then IUID, whatever nGoer holds.
			// The 64 bytes of fields before them plus 8 × 12 give SZ_TGameHPacket = 160.
			for (int i = 0; i < 8; i++) {
				pack.setPack(Pairs[i].Name, 10);
				pack.setPack(Pairs[i].IUID);
			}

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			IUID = pack.unPack(IUID);
			Game = pack.unPack(Game);
			Lang = pack.unPack(Lang);
			Mode = pack.unPack(Mode);
			GKind = pack.unPack(GKind);
			RKind = pack.unPack(RKind);
			State = pack.unPack(State);
			NTurn = pack.unPack(NTurn);
			Handi = pack.unPack(Handi);
			KomiP = pack.unPack(KomiP);
			KomiV = pack.unPack(KomiV);
			BaseT = pack.unPack(BaseT);
			BTime = pack.unPack(BTime);
			WTime = pack.unPack(WTime);
			BTick = pack.unPack(BTick);
			WTick = pack.unPack(WTick);
			BTicO = pack.unPack(BTicO);
			WTicO = pack.unPack(WTicO);
			TickT = pack.unPack(TickT);
			TickC = pack.unPack(TickC);
			TKind = pack.unPack(TKind);
			nGoer = pack.unPack(nGoer);
			MoveS = pack.unPack(MoveS);
			GSlot = pack.unPack(GSlot);
			HSlot = pack.unPack(HSlot);
			BUPnt = pack.unPack(BUPnt);
			WUPnt = pack.unPack(WUPnt);
			Para2 = pack.unPack(Para2);
			DiedP = pack.unPack(DiedP);
			BPnt = pack.unPack(BPnt);
			SMode = pack.unPack(SMode);
			Para1 = pack.unPack(Para1);
			MaxBK = pack.unPack(MaxBK);
			BAdvI = pack.unPack(BAdvI);
			ParaA = pack.unPack(ParaA);
			ParaB = pack.unPack(ParaB);
			ParaC = pack.unPack(ParaC);
			ParaD = pack.unPack(ParaD);
			BetGP = pack.unPack(BetGP);
			ICnt = pack.unPack(ICnt);
			ChkS = pack.unPack(ChkS);

			// Reads eight pairs regardless of nGoer, unlike TCTopPacket, which stops at its count.
			// The Name-then-IUID order matches setpack above and TPairRec, and is the reverse of
			// TGoerPacket.
			for (int i = 0; i < 8; i++) {
				Pairs[i].Name = pack.unPack(Pairs[i].Name, 10);
				Pairs[i].IUID = pack.unPack(Pairs[i].IUID);
			}
		}
	}

	/**
	 * Header, four two-byte values and two trailing single bytes: 4 + 8 + 2 = 14 = SZ_TRetRPacket,
	 * in the same order both ways.
	 */
	public static class TRetRPacket {
		public char PktKind;
		public char PktSize;
		public char IUID;

		public char Game;
		public char RetT;
		public char RSeq;

		public byte ICnt;
		public byte ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);
			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(IUID);
			pack.setPack(Game);
			pack.setPack(RetT);
			pack.setPack(RSeq);
			pack.setPack(ICnt);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			IUID = pack.unPack(IUID);
			Game = pack.unPack(Game);
			RetT = pack.unPack(RetT);
			RSeq = pack.unPack(RSeq);
			ICnt = pack.unPack(ICnt);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * Four two-byte fields, 8 bytes = SZ_TBindPacket. The fields have package access, so only code
	 * in this package can set them before setpack.
	 */
	public static class TBindPacket {
		char PktKind;
		char PktSize;
		char IUID;
		char Slot;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(IUID);
			pack.setPack(Slot);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			IUID = pack.unPack(IUID);
			Slot = pack.unPack(Slot);
		}
	}

	/**
	 * Message carrying a text Content after a fixed 12-byte header: kind and size, three two-byte
	 * ids and two single bytes.
	 */
	public static class TMemoPacket {
		public char PktKind;
		public char PktSize;
		public char IUID;
		public char CUID;
		public char SUID;
		public byte ICnt;
		public byte ChkS;

		public String Content;

		/**
		 * Fixed-width form: the 12 header bytes plus 128 Content bytes make 140 = SZ_TMemoPacket.
		 */
		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(IUID);
			pack.setPack(CUID);
			pack.setPack(SUID);
			pack.setPack(ICnt);
			pack.setPack(ChkS);

			pack.setPack(Content, 128);

			return pack.getPack();
		}

		/**
		 * Same header as setpack(size), but Content takes msgSize bytes instead of 128. size needs
		 * to be at least 12 + msgSize for every field to fit.
		 */
		public byte[] setpack(int size, int msgSize) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(IUID);
			pack.setPack(CUID);
			pack.setPack(SUID);
			pack.setPack(ICnt);
			pack.setPack(ChkS);

			pack.setPack(Content, msgSize);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			IUID = pack.unPack(IUID);
			CUID = pack.unPack(CUID);
			SUID = pack.unPack(SUID);
			ICnt = pack.unPack(ICnt);
			ChkS = pack.unPack(ChkS);

			// The Content width comes from the received PktSize minus the 12 header bytes, and is
			// read without an encoding argument. For example, a PktSize of 60 gives 48 Content
			// bytes.
			Content = pack.unPack(Content, PktSize - 12);
		}
	}

	/**
	 * Message with a 14-byte header (ids, a text number and a sequence number, then two single
	 * bytes) followed by a text block.
	 */
	public static class THelpPacket {
		public char PktKind;
		public char PktSize;
		public char IUID;
		public char Slot;
		public char TxtN;
		public char SeqN;
		public byte ICnt;
		public byte ChkS;

		public String Text;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(IUID);
			pack.setPack(Slot);
			pack.setPack(TxtN);
			pack.setPack(SeqN);
			pack.setPack(ICnt);
			pack.setPack(ChkS);

			// Always writes 1024 text bytes, giving 14 + 1024 = 1038 = SZ_THelpPacket whatever the
			// text's length.
			pack.setPack(Text, 1024);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			IUID = pack.unPack(IUID);
			Slot = pack.unPack(Slot);
			TxtN = pack.unPack(TxtN);
			SeqN = pack.unPack(SeqN);
			ICnt = pack.unPack(ICnt);
			ChkS = pack.unPack(ChkS);

			// text fills the rest of the packet after the 14-byte header
			int textSize = PktSize - 14;
			// The encoding is not taken from any field of this packet but from
			// CMyInfo.getConnSrvFlag(). The same bytes can therefore decode differently depending
			// on the flag CMyInfo holds when unpack runs. With PktSize 114 the text is 100 bytes.
			String encoder = CUtils.getEncoder(CMyInfo.getConnSrvFlag());
			Text = pack.unPack(Text, textSize, encoder);
		}
	}

	/**
	 * User entry message: 10-byte Name and Nick first, then the id, three counters, two point
	 * values and seven single-byte settings, in the same order in both directions.
	 */
	public static class TUserPacket {
        public char 	PktKind;
        public char	PktSize;
        public String	Name;
        public String	Nick;
        public char	IUID;
        public byte	CUID;
        public char	Twgm;
        public char	Tlgm;
        public char	Tegm;
        public char	SPnt;
        public char	RPnt;
        public byte	OFId;
        public byte	Glvl;
        public byte	Info;
        public byte	OrOF;
        public byte	Mode;
        public byte	Avat;
        public byte	BetG;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(Name, 10);
			pack.setPack(Nick, 10);

			pack.setPack(IUID);
			pack.setPack(CUID);
			pack.setPack(Twgm);
			pack.setPack(Tlgm);
			pack.setPack(Tegm);
			pack.setPack(SPnt);
			pack.setPack(RPnt);
			pack.setPack(OFId);
			pack.setPack(Glvl);
			pack.setPack(Info);
			pack.setPack(OrOF);
			pack.setPack(Mode);
			pack.setPack(Avat);
			pack.setPack(BetG);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Name = pack.unPack(Name, 10);
			Nick = pack.unPack(Nick, 10);

			IUID = pack.unPack(IUID);
			CUID = pack.unPack(CUID);
			Twgm = pack.unPack(Twgm);
			Tlgm = pack.unPack(Tlgm);
			Tegm = pack.unPack(Tegm);
			SPnt = pack.unPack(SPnt);
			RPnt = pack.unPack(RPnt);
			OFId = pack.unPack(OFId);
			Glvl = pack.unPack(Glvl);
			Info = pack.unPack(Info);
			OrOF = pack.unPack(OrOF);
			Mode = pack.unPack(Mode);
			Avat = pack.unPack(Avat);
			BetG = pack.unPack(BetG);
		}
	}

	/**
	 * 24 bytes = SZ_TGlvlPacket: header 4, IUID 2, Glvl and Trgm 1 each, BPnt 2, NPnt 4, RPnt 2
	 * and the eight-byte GPnt.
	 */
	public static class TGlvlPacket {
        public char	PktKind;
        public char	PktSize;

        public char	IUID;
        public byte	Glvl;
        public byte	Trgm;
        public char	BPnt;
        public int		NPnt;
        public char	RPnt;
        public long		GPnt;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(Glvl);
			pack.setPack(Trgm);
			pack.setPack(BPnt);
			pack.setPack(NPnt);
			pack.setPack(RPnt);
			pack.setPack(GPnt);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			Glvl = pack.unPack(Glvl);
			Trgm = pack.unPack(Trgm);
			BPnt = pack.unPack(BPnt);
			NPnt = pack.unPack(NPnt);
			RPnt = pack.unPack(RPnt);
			GPnt = pack.unPack(GPnt);
		}
	}

	/**
	 * Eight-byte header form = SZ_THeadPacket: PktKind, PktSize, a two-byte IUID and two check
	 * bytes.
	 */
	public static class THeadPacket {
		public char PktKind;
		public char PktSize;

		public short IUID;
		public byte ChkS;
		public byte ChkC;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(ChkS);
			pack.setPack(ChkC);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			ChkS = pack.unPack(ChkS);
			ChkC = pack.unPack(ChkC);
		}
	}

	/**
	 * The bare four-byte prefix that every message class here begins with. Decoding it from the
	 * front of any received buffer gives that message's kind and declared size before its full
	 * type is known.
	 */
	public static class THeadPkt {
		public char PktKind;
		public char PktSize;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
		}
	}

	/**
	 * Turn and clock update: 10 bytes of header, ids and Turn, the four TTimeInfo bytes and two
	 * trailing bytes make 16 = SZ_TTimePacket.
	 */
	public static class TTimePacket {
        public char	PktKind;
        public char	PktSize;

        public short	IUID;
        public short	Game;

        public char         Turn;
        /**
         * Created with the packet so unpack can write straight into its fields; both setpack and
         * unpack dereference it.
         */
        public TTimeInfo	Time = new TTimeInfo();

        public byte	ICnt;
        public byte	ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(Game);

			pack.setPack(Turn);

			// The TTimeInfo is flattened in place as RTime, TickC, TickO, since TTimeInfo has no
			// pack methods of its own.
			pack.setPack(Time.RTime);
			pack.setPack(Time.TickC);
			pack.setPack(Time.TickO);
			pack.setPack(ICnt);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			Game = pack.unPack(Game);

			Turn = pack.unPack(Turn);

			Time.RTime = pack.unPack(Time.RTime);
			Time.TickC = pack.unPack(Time.TickC);
			Time.TickO = pack.unPack(Time.TickO);
			ICnt = pack.unPack(ICnt);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * Four bytes (SZ_TTimeInfo): a two-byte RTime and two single-byte counters, embedded in
	 * TTimePacket and TGameMPacket.
	 */
	public static class TTimeInfo {
        public char	RTime;
        public byte	TickC;
        public byte	TickO;
	}

	/**
	 * A point as two single bytes, x then y (SZ_TMove). The move lists of TGameIPacket and
	 * TGameIPacket2 are arrays of these.
	 */
	public static class TMove {
        public byte	x;
        public byte	y;
	}

	/**
	 * Message with a list of 400 three-byte TOrOT entries after a header of kind, size, Game,
	 * MoveS and two check bytes.
	 */
	public static class TOrOTIPacket {
		char PktKind;
		char PktSize;

		char Game;
		char MoveS;
		/**
		 * The 400 entries are created up front and reused, since unpack writes into existing
		 * objects.
		 */
		TOrOT[] MoveP = new TOrOT[400];

		byte ChkC;
		byte ChkS;

		public TOrOTIPacket() {
			for (int i = 0; i < 400; i++)
				MoveP[i] = new TOrOT();
		}

		/**
		 * Writes the ten bytes before the list: header, Game, MoveS and the two check bytes.
		 */
		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(Game);
			pack.setPack(MoveS);

			pack.setPack(ChkC);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		/**
		 * On the wire the check bytes come before the entries. All 400 entries are read whatever
		 * MoveS says, each as x, y then s: 4 + 4 + 2 + 400 × 3 = 1210 = SZ_TOrOTIPacket.
		 */
		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Game = pack.unPack(Game);
			MoveS = pack.unPack(MoveS);
			ChkC = pack.unPack(ChkC);
			ChkS = pack.unPack(ChkS);

			for (int i = 0; i < 400; i++) {
				MoveP[i].x = pack.unPack(MoveP[i].x);
				MoveP[i].y = pack.unPack(MoveP[i].y);
				// s is declared first in TOrOT but travels third, after x and y, matching TOrOT's
				// own methods.
				MoveP[i].s = pack.unPack(MoveP[i].s);
			}
		}
	}

	/**
	 * Single-move message: kind, size, Game, MoveS and one TMove, 10 bytes = SZ_TOrOTMPacket.
	 */
	public static class TOrOTMPacket {
		char PktKind;
		char PktSize;

		char Game;
		char MoveS;
		TMove MoveP;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(Game);
			pack.setPack(MoveS);
			pack.setPack(MoveP.x);
			pack.setPack(MoveP.y);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Game = pack.unPack(Game);
			MoveS = pack.unPack(MoveS);
			MoveP.x = pack.unPack(MoveP.x);
			MoveP.y = pack.unPack(MoveP.y);
		}
	}

	/**
	 * 20 bytes = SZ_TOrOCPacket: header, IUID, a 10-byte Name, a two-byte Lang and two check
	 * bytes.
	 */
	public static class TOrOCPacket {
		char PktKind;
		char PktSize;

		char IUID;
		String Name;
		char Lang;

		byte ChkC;
		byte ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(Name, 10);
			pack.setPack(Lang);
			pack.setPack(ChkC);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			Name = pack.unPack(Name, 10);
			Lang = pack.unPack(Lang);
			ChkC = pack.unPack(ChkC);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * Three single bytes in wire order x, y, s. TOrOTIPacket inlines the same order instead of
	 * calling these methods.
	 */
	public static class TOrOT {
		byte s;
		byte x;
		byte y;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(x);
			pack.setPack(y);
			pack.setPack(s);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			x = pack.unPack(x);
			y = pack.unPack(y);
			s = pack.unPack(s);
		}
	}

	/**
	 * Game description message: rules and clocks, 16-byte names and nicknames for both sides,
	 * language and option bytes, a 30-byte GInfo and a 16-byte HName, then end and check bytes.
	 */
	public static class TGCastPacket {
        public char PktKind;
        public char PktSize;

        public byte Handi;
        public byte KomiP;
        public char KomiV;
        public char BaseT;
        public char BTime;
        public char WTime;
        public byte BTick;
        public byte WTick;
        public byte BTicO;
        public byte WTicO;
        public byte TickT;
        public byte TickC;
        public byte nGoer;
        public byte DiedP;
        public String BName;
        public String WName;
        public String BNick;
        public String WNick;
        public byte BLang;
        public byte WLang;
        public byte BGlvl;
        public byte WGlvl;
        public byte SLang;
        public byte MaxBK;
        public byte BAdvI;
        public byte ParaA;
        public byte ParaB;
        public byte ParaC;
        public byte ParaD;
        public byte IngsR;
        public byte BOver;
        public byte WOver;
        public char MoveS;
        public String GInfo;
        public String HName;
        public byte Ended;
        public byte ICnt;
        public byte ChkC;
        public byte ChkS;
        
        public byte[] setpack(int size) {
                CPack pack = new CPack(size);

                pack.setPack(PktKind);
                pack.setPack(PktSize);

                pack.setPack(Handi);
                pack.setPack(KomiP);
                pack.setPack(KomiV);
                pack.setPack(BaseT);
                pack.setPack(BTime);
                pack.setPack(WTime);
                pack.setPack(BTick);
                pack.setPack(WTick);
                pack.setPack(BTicO);
                pack.setPack(WTicO);
                pack.setPack(TickT);
                pack.setPack(TickC);
                pack.setPack(nGoer);
                pack.setPack(DiedP);

                // Names here are 16 bytes wide, unlike the 10-byte names of TGLivePacket and
                // TUserPacket, so name offsets cannot be shared between these classes.
                pack.setPack(BName, 16);
                pack.setPack(WName, 16);
                pack.setPack(BNick, 16);
                pack.setPack(WNick, 16);

                pack.setPack(BLang);
                pack.setPack(WLang);
                pack.setPack(BGlvl);
                pack.setPack(WGlvl);
                pack.setPack(SLang);
                pack.setPack(MaxBK);
                pack.setPack(BAdvI);
                pack.setPack(ParaA);
                pack.setPack(ParaB);
                pack.setPack(ParaC);
                pack.setPack(ParaD);

                pack.setPack(IngsR);
                pack.setPack(BOver);
                pack.setPack(WOver);
                pack.setPack(MoveS);

                // GInfo occupies 30 bytes. On reading, its encoding is chosen from SLang.
                pack.setPack(GInfo, 30);

                pack.setPack(HName, 16);
                pack.setPack(Ended);
                pack.setPack(ICnt);
                pack.setPack(ChkC);
                pack.setPack(ChkS);

                return pack.getPack();
        }

        public void unpack(byte[] data) {
                CPack pack = new CPack(data);

                PktKind = pack.unPack(PktKind);
                PktSize = pack.unPack(PktSize);

                Handi = pack.unPack(Handi);
                KomiP = pack.unPack(KomiP);
                KomiV = pack.unPack(KomiV);
                BaseT = pack.unPack(BaseT);
                BTime = pack.unPack(BTime);
                WTime = pack.unPack(WTime);
                BTick = pack.unPack(BTick);
                WTick = pack.unPack(WTick);
                BTicO = pack.unPack(BTicO);
                WTicO = pack.unPack(WTicO);
                TickT = pack.unPack(TickT);
                TickC = pack.unPack(TickC);
                nGoer = pack.unPack(nGoer);
                DiedP = pack.unPack(DiedP);

                BName = pack.unPack(BName, 16);
                WName = pack.unPack(WName, 16);
                BNick = pack.unPack(BNick, 16);
                WNick = pack.unPack(WNick, 16);

                BLang = pack.unPack(BLang);
                WLang = pack.unPack(WLang);
                BGlvl = pack.unPack(BGlvl);
                WGlvl = pack.unPack(WGlvl);
                SLang = pack.unPack(SLang);
                MaxBK = pack.unPack(MaxBK);
                BAdvI = pack.unPack(BAdvI);
                ParaA = pack.unPack(ParaA);
                ParaB = pack.unPack(ParaB);
                ParaC = pack.unPack(ParaC);
                ParaD = pack.unPack(ParaD);

                IngsR = pack.unPack(IngsR);
                BOver = pack.unPack(BOver);
                WOver = pack.unPack(WOver);
                MoveS = pack.unPack(MoveS);

                // SLang has already been read above, so GInfo is decoded with the encoding for
                // this packet's own language. Reading GInfo before SLang would use the SLang left
                // from a previous message or its default zero. The names and HName use the
                // two-argument unPack.
                String encoder = CUtils.getEncoder(SLang);
                GInfo = pack.unPack(GInfo, 30, encoder);
                HName = pack.unPack(HName, 16);
                Ended = pack.unPack(Ended);
                ICnt = pack.unPack(ICnt);
                ChkC = pack.unPack(ChkC);
                ChkS = pack.unPack(ChkS);
        }
	}

	/**
	 * Board snapshot message: ids, mode and scoring bytes, two two-byte values, a 19 × 19 byte
	 * grid and three trailing bytes, 384 in all.
	 */
	public static class TGegaPacket {
		public char PktKind;
		public char PktSize;

		public char IUID;
		public char Game;
		public byte Mode;

		public byte BTong;
		public byte WTong;
		public byte Indx;
		public byte BSize;
		public byte KomiP;
		public char KomiV;

		public char Black;
		public char White;
		/**
		 * Indexed Board[x][y], one byte per cell, packed in the nested order of the loops below.
		 */
		public byte[][] Board = new byte[19][19];

		public byte Para;
		public byte ChkC;
		public byte ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(Game);
			pack.setPack(Mode);
			pack.setPack(BTong);
			pack.setPack(WTong);
			pack.setPack(Indx);
			pack.setPack(BSize);
			pack.setPack(KomiP);
			pack.setPack(KomiV);
			pack.setPack(Black);
			pack.setPack(White);
			// Cells go out with x as the outer loop, so bytes 20 to 380 hold all of Board[0][*]
			// first, then Board[1][*], and so on. The 20 bytes before, 361 cells and 3 trailing
			// bytes make 384 = SZ_TGegaPacket.
			for (int x = 0; x < 19; x++) {
				for (int y = 0; y < 19; y++) {
					pack.setPack(Board[x][y]);
				}
			}
			pack.setPack(Para);
			pack.setPack(ChkC);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			Game = pack.unPack(Game);
			Mode = pack.unPack(Mode);
			BTong = pack.unPack(BTong);
			WTong = pack.unPack(WTong);
			Indx = pack.unPack(Indx);
			BSize = pack.unPack(BSize);
			KomiP = pack.unPack(KomiP);
			KomiV = pack.unPack(KomiV);
			Black = pack.unPack(Black);
			White = pack.unPack(White);
			// Reads back with the same x-outer order, so a grid written by setpack lands in the
			// same cells.
			for (int x = 0; x < 19; x++) {
				for (int y = 0; y < 19; y++) {
					Board[x][y] = pack.unPack(Board[x][y]);
				}
			}
			Para = pack.unPack(Para);
			ChkC = pack.unPack(ChkC);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * Login record message: a name and nickname, six two-byte counters, point totals, dates and
	 * many single-byte settings. Fields have package access and are reset by init.
	 */
	public static class TLogIPacket {
		char PktKind;
		char PktSize;

		byte ChSum;
		byte Indx;
		byte Grade;
		byte RName;
		byte CName;
		byte UKind;
		String Name;

		String Nick;
		char Glvl;
		/**
		 * Six two-byte entries packed one after another in index order.
		 */
		char GameR[] = new char[6];

		int NrPnt;
		int RDate;

		/**
		 * Filler with no meaning of its own. This class never assigns it, so setpack writes its
		 * default zero at both places it appears.
		 */
		char dummy;
		char Forum;
		byte Avat;

		int UDate;

		int CDate;
		char CTime;
		int UCoin;
		long NBPnt;
		long NGPnt;

		char WRPnt;
		short UPnt;

		short GReq;
		byte OCoin;
		byte OrOF;

		byte Lang;
		byte DBID;
		byte ParaA;
		byte ParaC;
		byte ParaD;

		char WParA;
		char WParB;

		char WParC;

		byte ParaE;
		byte ParaF;
		byte ParaB;
		byte BetG;
		int CDID;

		byte ChkC;
		byte ChkS;

		/**
		 * Zeros every numeric field, sets Name and Nick to empty strings and clears GameR in place
		 * rather than allocating. An instance can then be reused without values from a previous
		 * login reaching setpack.
		 */
		public void init() {
			PktKind = 0;
			PktSize = 0;

			ChSum = 0;
			Indx = 0;
			Grade = 0;
			RName = 0;
			CName = 0;
			UKind = 0;
			Name = "";

			Nick = "";
			Glvl = 0;
			for (int i = 0; i < 6; i++)
				GameR[i] = 0;

			NrPnt = 0;
			RDate = 0;

			Forum = 0;
			UDate = 0;
			CDate = 0;
			CTime = 0;
			UCoin = 0;
			NBPnt = 0;
			NGPnt = 0;

			WRPnt = 0;
			UPnt = 0;
			GReq = 0;
			OCoin = 0;
			Lang = 0;
			DBID = 0;
			ParaA = 0;
			ParaC = 0;
			ParaD = 0;

			WParA = 0;
			WParB = 0;
			WParC = 0;
			ParaE = 0;
			ParaF = 0;
			ParaB = 0;
			Avat = 0;
			OrOF = 0;
			BetG = 0;
			CDID = 0;
			ChkC = 0;
			ChkS = 0;
		}

		/**
		 * Writes every field in the order below. Avat and OrOF travel after ParaB rather than
		 * where they are declared.
		 */
		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(ChSum);
			pack.setPack(Indx);
			pack.setPack(Grade);

			pack.setPack(RName);
			pack.setPack(CName);
			pack.setPack(UKind);

			pack.setPack(Name, 10);
			pack.setPack(Nick, 10);
			pack.setPack(Glvl);

			for (int i = 0; i < 6; i++)
				pack.setPack(GameR[i]);

			// First use of the filler, between GameR and NrPnt.
			pack.setPack(dummy);
			pack.setPack(NrPnt);
			pack.setPack(RDate);

			// The same filler field is written a second time, between RDate and Forum; unpack
			// skips both positions the same way.
			pack.setPack(dummy);
			pack.setPack(Forum);
			pack.setPack(UDate);

			pack.setPack(CDate);
			pack.setPack(CTime);
			pack.setPack(UCoin);

			pack.setPack(NBPnt);
			pack.setPack(NGPnt);
			pack.setPack(WRPnt);

			pack.setPack(UPnt);
			pack.setPack(GReq);
			pack.setPack(OCoin);

			pack.setPack(Lang);
			pack.setPack(DBID);
			pack.setPack(ParaA);
			pack.setPack(ParaC);
			pack.setPack(ParaD);

			pack.setPack(WParA);
			pack.setPack(WParB);
			pack.setPack(WParC);

			pack.setPack(ParaE);
			pack.setPack(ParaF);
			pack.setPack(ParaB);
			pack.setPack(Avat);
			pack.setPack(OrOF);
			pack.setPack(BetG);

			pack.setPack(CDID);
			pack.setPack(ChkC);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		/**
		 * Mirrors setpack exactly, filler positions included; a field added to one method has to
		 * go in at the same position in the other.
		 */
		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			ChSum = pack.unPack(ChSum);
			Indx = pack.unPack(Indx);
			Grade = pack.unPack(Grade);

			RName = pack.unPack(RName);
			CName = pack.unPack(CName);
			UKind = pack.unPack(UKind);

			Name = pack.unPack(Name, 10);
			Nick = pack.unPack(Nick, 10);
			Glvl = pack.unPack(Glvl);

			for (int i = 0; i < 6; i++)
				GameR[i] = pack.unPack(GameR[i]);

			// The filler is read and its value dropped, which only moves past its two bytes.
			pack.unPack(dummy);
			NrPnt = pack.unPack(NrPnt);
			RDate = pack.unPack(RDate);

			pack.unPack(dummy);
			Forum = pack.unPack(Forum);
			UDate = pack.unPack(UDate);

			CDate = pack.unPack(CDate);
			CTime = pack.unPack(CTime);
			UCoin = pack.unPack(UCoin);

			NBPnt = pack.unPack(NBPnt);
			NGPnt = pack.unPack(NGPnt);
			WRPnt = pack.unPack(WRPnt);

			UPnt = pack.unPack(UPnt);
			GReq = pack.unPack(GReq);
			OCoin = pack.unPack(OCoin);

			Lang = pack.unPack(Lang);
			DBID = pack.unPack(DBID);
			ParaA = pack.unPack(ParaA);
			ParaC = pack.unPack(ParaC);
			ParaD = pack.unPack(ParaD);

			WParA = pack.unPack(WParA);
			WParB = pack.unPack(WParB);
			WParC = pack.unPack(WParC);

			ParaE = pack.unPack(ParaE);
			ParaF = pack.unPack(ParaF);
			ParaB = pack.unPack(ParaB);
			Avat = pack.unPack(Avat);
			OrOF = pack.unPack(OrOF);
			BetG = pack.unPack(BetG);

			CDID = pack.unPack(CDID);
			ChkC = pack.unPack(ChkC);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * Login result message decoded field by field and then logged. Its layout has the dummy filler
	 * twice and ends with a two-byte ParaW and five single bytes.
	 */
	public static class TMOLoginPkt {
        public char PktKind;
        public char PktSize;

    		public byte Grade;
    		public byte Glvl;
    		
    		public String Name;
    		public String Nick;
    		public char[] GameR = new char[6];

    		public int  NrPnt;
    		public char WRPnt;
    		
    		public long NBPnt;
    		public long NGPnt;
    		public char ParaW;
    		
    		/**
    		 * Package-access filler, never assigned in this class, written as zero at two
    		 * positions.
    		 */
    		char dummy;

        public byte Lang;
        public byte DBID;
        public byte UKind;
        public byte OCoin;
    		public byte ParaB;
    		
		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(Grade);
    			pack.setPack(Glvl);
			
			pack.setPack(Name, 10);
			pack.setPack(Nick, 10);

			for (int i = 0; i < 6; i++)
				pack.setPack(GameR[i]);
		
			// The 38 bytes before this filler end at byte 38, so it puts NrPnt at byte 40. The
			// second filler below likewise puts NBPnt at byte 48, offsets divisible by the widths
			// of those fields.
			pack.setPack(dummy);
			pack.setPack(NrPnt);
			
			pack.setPack(WRPnt);
			pack.setPack(dummy);
			pack.setPack(NBPnt);
			pack.setPack(NGPnt);
			pack.setPack(ParaW);
			pack.setPack(Lang);
			pack.setPack(DBID);
			pack.setPack(UKind);
			pack.setPack(OCoin);
			pack.setPack(ParaB);		

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Grade = pack.unPack(Grade);
			Glvl = pack.unPack(Glvl);
			
			Name = pack.unPack(Name, 10);
			Nick = pack.unPack(Nick, 10);
				
			for (int i = 0; i < 6; i++)
				GameR[i] = pack.unPack(GameR[i]);
			
			pack.unPack(dummy);
			NrPnt = pack.unPack(NrPnt);
			WRPnt = pack.unPack(WRPnt);
			
			pack.unPack(dummy);
			NBPnt = pack.unPack(NBPnt);
			NGPnt = pack.unPack(NGPnt);

			ParaW = pack.unPack(ParaW);
			Lang = pack.unPack(Lang);
			DBID = pack.unPack(DBID);
			UKind = pack.unPack(UKind);
			OCoin = pack.unPack(OCoin);
			ParaB = pack.unPack(ParaB);
			// After decoding, each field is passed to CSetting.log at LOG_D, one call per field;
			// these calls only read the fields.
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "PktKind="+(int)PktKind);
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "PktSize="+(int)PktSize);
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "Grade="+Grade);
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "Glvl="+Glvl);
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "Name="+Name);
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "Nick="+Nick);
			for (int i = 0; i < 6; i++)
				CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt", "GameR[i]="+(int)GameR[i]);
			
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "NrPnt="+NrPnt);
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "WRPnt="+(int)WRPnt);
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "NBPnt="+NBPnt);
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "NGPnt="+NGPnt);

			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "ParaW="+(int)ParaW);
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "Lang="+Lang);
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "DBID="+DBID);
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "UKind="+UKind);
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "OCoin="+OCoin);
			CSetting.log(CSetting.eLog.LOG_D, "TMOLoginPkt_dev", "ParaB="+ParaB);
		}
	}

	/**
	 * Six-byte count header (PktKind, PktSize and nLive). It reads no records itself, so any
	 * TMODLRec entries that follow have to be decoded separately.
	 */
	public static class TMODLPacket {
        public char	PktKind;
        public char PktSize;
        
        public char nLive;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(nLive);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			nLive = pack.unPack(nLive);
		}
	}

	/**
	 * One 110-byte record with no kind or size header: four two-byte values, eight single bytes,
	 * four 16-byte names and a 30-byte GInfo (8 + 8 + 64 + 30 = 110 = SZ_TMODLRec).
	 */
	public static class TMODLRec {
        public char SlotN;
        public char nUser;
        public char MoveS;
        public char Handi;
        public byte BLang;
        public byte WLang;
        public byte BGlvl;
        public byte WGlvl;
        public byte BetST;
        public byte Ended;
        public byte SLang;
        public byte ParaB;
        public String BName;
        public String WName;
        public String BNick;
        public String WNick;
        public String GInfo;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(SlotN);
			pack.setPack(nUser);

			pack.setPack(MoveS);
			pack.setPack(Handi);
			pack.setPack(BLang);
			pack.setPack(WLang);
			pack.setPack(BGlvl);
			pack.setPack(WGlvl);
			pack.setPack(BetST);
			pack.setPack(Ended);
			pack.setPack(SLang);
			pack.setPack(ParaB);
			pack.setPack(BName, 16);

			pack.setPack(WName, 16);
			pack.setPack(BNick, 16);
			pack.setPack(WNick, 16);

			pack.setPack(GInfo, 30);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			SlotN = pack.unPack(SlotN);
			nUser = pack.unPack(nUser);

			MoveS = pack.unPack(MoveS);
			Handi = pack.unPack(Handi);
			BLang = pack.unPack(BLang);
			WLang = pack.unPack(WLang);
			BGlvl = pack.unPack(BGlvl);
			WGlvl = pack.unPack(WGlvl);
			BetST = pack.unPack(BetST);
			Ended = pack.unPack(Ended);
			SLang = pack.unPack(SLang);
			ParaB = pack.unPack(ParaB);
			BName = pack.unPack(BName, 16);

			WName = pack.unPack(WName, 16);
			BNick = pack.unPack(BNick, 16);
			WNick = pack.unPack(WNick, 16);

			// GInfo's encoding comes from the SLang read earlier in this same record, so each
			// record can carry its text in a different encoding.
			String encoder = CUtils.getEncoder(SLang);
			GInfo = pack.unPack(GInfo, 30, encoder);
		}
	}

	/**
	 * Six-byte count header, the same shape as TMODLPacket and TMODSPacket, with the count in
	 * nUser.
	 */
	public static class TMODUPacket {
        public char	PktKind;
        public char PktSize;
        
        public char	nUser;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(nUser);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			nUser = pack.unPack(nUser);
		}
	}

	/**
	 * One 22-byte record = SZ_TMODURec: IUID, four single bytes, three two-byte counters and a
	 * 10-byte Name (2 + 4 + 6 + 10).
	 */
	public static class TMODURec {
        public char IUID;
        public byte CUID;
        public byte Lang;
        public byte Open;
        public byte Glvl;
        public char	Twgm;
        public char	Tlgm;
        public char	RPnt;
        
        public String Name;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(IUID);
			pack.setPack(CUID);
			pack.setPack(Lang);
			pack.setPack(Open);
			pack.setPack(Glvl);
			pack.setPack(Twgm);
			pack.setPack(Tlgm);
			pack.setPack(RPnt);
			pack.setPack(Name, 10);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			IUID = pack.unPack(IUID);
			CUID = pack.unPack(CUID);
			Lang = pack.unPack(Lang);
			Open = pack.unPack(Open);
			Glvl = pack.unPack(Glvl);
			Twgm = pack.unPack(Twgm);
			Tlgm = pack.unPack(Tlgm);
			RPnt = pack.unPack(RPnt);
			Name = pack.unPack(Name, 10);
		}
	}

	/**
	 * Six-byte count header with the count in nSlot.
	 */
	public static class TMODSPacket {
        public char	PktKind;
        public char PktSize;
        
        public char	nSlot;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(nSlot);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			nSlot = pack.unPack(nSlot);
		}
	}

	/**
	 * One 54-byte record: four two-byte values, six single bytes and four names of 10 bytes each
	 * (8 + 6 + 40 = 54 = SZ_TMODSRec). TMODLRec uses 16-byte names instead.
	 */
	public static class TMODSRec {
        public char SlotN;
        public char GameN;
        public char nUser;
        public char MoveS;
        public byte Handi;
        public byte BetST;
        public byte BLang;
        public byte WLang;
        public byte BGlvl;
        public byte WGlvl;
        
        public String BName;
        public String WName;
        public String BNick;
        public String WNick;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(SlotN);
			pack.setPack(GameN);
			pack.setPack(nUser);

			pack.setPack(MoveS);
			pack.setPack(Handi);
			pack.setPack(BetST);
			pack.setPack(BLang);
			pack.setPack(WLang);
			pack.setPack(BGlvl);
			pack.setPack(WGlvl);
			pack.setPack(BName, 10);

			pack.setPack(WName, 10);
			pack.setPack(BNick, 10);
			pack.setPack(WNick, 10);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			SlotN = pack.unPack(SlotN);
			GameN = pack.unPack(GameN);
			nUser = pack.unPack(nUser);

			MoveS = pack.unPack(MoveS);
			Handi = pack.unPack(Handi);
			BetST = pack.unPack(BetST);
			BLang = pack.unPack(BLang);
			WLang = pack.unPack(WLang);
			BGlvl = pack.unPack(BGlvl);
			WGlvl = pack.unPack(WGlvl);

			BName = pack.unPack(BName, 10);
			WName = pack.unPack(WName, 10);
			BNick = pack.unPack(BNick, 10);
			WNick = pack.unPack(WNick, 10);
		}
	}

	/**
	 * 20 bytes = SZ_TMOLogOKPkt: header, IUID, CUID and Glvl, then six two-byte counters (4 + 2 +
	 * 1 + 1 + 12).
	 */
	public static class TMOLogOKPkt {
        public char	PktKind;
        public char	PktSize;

        public char IUID;
        public byte CUID;
        public byte Glvl;

        public char	Twgm;
        public char	Tlgm;
        public char	Tegm;
        public char	Gwgm;
        public char	Glgm;
        public char	Gegm;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(CUID);
			pack.setPack(Glvl);

			pack.setPack(Twgm);
			pack.setPack(Tlgm);
			pack.setPack(Tegm);
			pack.setPack(Gwgm);
			pack.setPack(Glgm);
			pack.setPack(Gegm);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			CUID = pack.unPack(CUID);
			Glvl = pack.unPack(Glvl);

			Twgm = pack.unPack(Twgm);
			Tlgm = pack.unPack(Tlgm);
			Tegm = pack.unPack(Tegm);
			Gwgm = pack.unPack(Gwgm);
			Glgm = pack.unPack(Glgm);
			Gegm = pack.unPack(Gegm);
		}
	}

	/**
	 * 14 bytes = SZ_TStopPacket: header, three two-byte values, two single bytes and two check
	 * bytes.
	 */
	public static class TStopPacket {
        public char	PktKind;
        public char	PktSize;

        public char	Game;
        public char	Para;
        public char	Code;
        public byte	Stop;
        public byte	ParB;

        public byte	ChkC;
        public byte	ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(Game);
			pack.setPack(Para);
			pack.setPack(Code);
			pack.setPack(Stop);
			pack.setPack(ParB);
			pack.setPack(ChkC);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Game = pack.unPack(Game);
			Para = pack.unPack(Para);
			Code = pack.unPack(Code);
			Stop = pack.unPack(Stop);
			ParB = pack.unPack(ParB);
			ChkC = pack.unPack(ChkC);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * 22 bytes = SZ_TSEndPacket: header, IUID and Game as shorts, two single bytes, five two-byte
	 * values and two trailing bytes.
	 */
	public static class TSEndPacket {
        public char	PktKind;
        public char	PktSize;

        public short	IUID;
        public short	Game;
        public byte	WKind;
        public byte	Winer;
        public char	DiffV;
        public char	LTime;
        public char	BTime;
        public char	WTime;
        public char	Agree;

        public byte	ICnt;
        public byte	ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(Game);
			pack.setPack(WKind);
			pack.setPack(Winer);
			pack.setPack(DiffV);
			pack.setPack(LTime);
			pack.setPack(BTime);
			pack.setPack(WTime);
			pack.setPack(Agree);
			pack.setPack(ICnt);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			Game = pack.unPack(Game);
			WKind = pack.unPack(WKind);
			Winer = pack.unPack(Winer);
			DiffV = pack.unPack(DiffV);
			LTime = pack.unPack(LTime);
			BTime = pack.unPack(BTime);
			WTime = pack.unPack(WTime);
			Agree = pack.unPack(Agree);
			ICnt = pack.unPack(ICnt);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * ChkS here is a two-byte char, not a byte, so three ids plus it make 4 + 6 + 2 = 12 =
	 * SZ_TSMsgPacket.
	 */
	public static class TSMsgPacket {
		public char PktKind;
		public char PktSize;

		public char IUID;
		public char TUID;
		public char TCID;

		public char ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(TUID);
			pack.setPack(TCID);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			TUID = pack.unPack(TUID);
			TCID = pack.unPack(TCID);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * 16 bytes = SZ_TCallPacket: header, five two-byte ids and two check bytes.
	 */
	public static class TCallPacket {
        public char	PktKind;
        public char PktSize;
        
        public char CUID;
        public char CCID;
        public char TUID;
        public char TCID;
        public char Slot;
        public byte	ChkC;
        public byte	ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(CUID);
			pack.setPack(CCID);
			pack.setPack(TUID);
			pack.setPack(TCID);
			pack.setPack(Slot);
			pack.setPack(ChkC);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			CUID = pack.unPack(CUID);
			CCID = pack.unPack(CCID);
			TUID = pack.unPack(TUID);
			TCID = pack.unPack(TCID);

			Slot = pack.unPack(Slot);
			ChkC = pack.unPack(ChkC);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * Decoded message holding user details followed by a list of up to 15 TServIRec entries. The
	 * three dummy fields hold the later numeric fields at their offsets.
	 */
	public static class TDBMOUIPkt {
		public char PktKind;
		public char PktSize;

		public byte Grade;
		public byte Level;
		public String Name;

		public String Nick;
		public char GameR[] = new char[6];
		char dummy1;

		public int NrPnt;
		public char WRPnt;
		char dummy2;

		public long NBPnt;

		public long NGPnt;
		public char ParaW;
		public char Lang;

		public char DBID;
		char dummy3;
		public int UDate;

		public byte UKind;
		public byte OCoin;
		public byte ParaB;

		public byte nServ;
		/**
		 * Fifteen records made in the constructor and refilled in place by unpack; entries past
		 * nServ keep their earlier values.
		 */
		public TServIRec[] ServI = new TServIRec[15];

		public TDBMOUIPkt() {
			for (int i = 0; i < 15; i++)
				ServI[i] = new TServIRec();
		}

		public void setpack(byte[] data) {
		}

		/**
		 * Reads the user details and then the server list from one CPack. The record loop starts
		 * where nServ ends, at byte 80.
		 */
		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Grade = pack.unPack(Grade);
			Level = pack.unPack(Level);

			Name = pack.unPack(Name, 10);
			Nick = pack.unPack(Nick, 10);

			for (int i = 0; i < 6; i++)
				GameR[i] = pack.unPack(GameR[i]);

			// dummy1 and dummy2 take two bytes each, putting NrPnt at byte 40 and NBPnt at byte
			// 48; dummy3 below puts UDate at byte 72. Their values are stored but not used.
			dummy1 = pack.unPack(dummy1);
			NrPnt = pack.unPack(NrPnt);
			WRPnt = pack.unPack(WRPnt);
			
			dummy2 = pack.unPack(dummy2);
			NBPnt = pack.unPack(NBPnt);
			NGPnt = pack.unPack(NGPnt);

			ParaW = pack.unPack(ParaW);
			Lang = pack.unPack(Lang);
			DBID = pack.unPack(DBID);
			dummy3 = pack.unPack(dummy3);

			UDate = pack.unPack(UDate);
			UKind = pack.unPack(UKind);
			OCoin = pack.unPack(OCoin);
			ParaB = pack.unPack(ParaB);

			nServ = pack.unPack(nServ);
			// nServ is a signed byte, so a count of 128 or more arrives negative and no record is
			// read; otherwise reading stops at 15. Each record is read inline as Addr 16, Name 16,
			// Flag 2, the 34-byte TServIRec layout, because TServIRec.unpack takes its own byte
			// array rather than this shared CPack.
			for (int i = 0; i < nServ && i < ServI.length; i++) {
				ServI[i].Addr = pack.unPack(ServI[i].Addr, 16);
				ServI[i].Name = pack.unPack(ServI[i].Name, 16);
				ServI[i].Flag = pack.unPack(ServI[i].Flag);
			}
			
			// Logs the decoded fields at LOG_D under the tag "TCallPacket". Level is masked with
			// 0xFF so a byte read as -56 prints as 200.
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "PktKind="+(int)PktKind);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "PktSize="+(int)PktSize);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "Grade="+Grade);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "Level="+((int)Level & 0xFF));
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "Name="+Name);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "Nick="+Nick);
			for (int i = 0; i < 6; i++)
				CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "GameR[i]="+(int)GameR[i]);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "NrPnt="+NrPnt);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "WRPnt="+(int)WRPnt);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "NBPnt="+NBPnt);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "NGPnt="+NGPnt);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "ParaW="+(int)ParaW);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "Lang="+(int)Lang);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "DBID="+(int)DBID);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "UDate="+UDate);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "UKind="+UKind);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "OCoin="+OCoin);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "ParaB="+ParaB);
			CSetting.log(CSetting.eLog.LOG_D, "TCallPacket", "nServ="+nServ);
		}

	}

	/**
	 * 26 bytes = SZ_TDBLogIPkt: header, a 10-byte Name, a 10-byte Pass and the two-byte VerI.
	 */
	public static class TDBLogIPkt {
		public char PktKind;
		public char PktSize;

		public String Name;
		public String Pass;
		public char VerI;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(Name, 10);
			pack.setPack(Pass, 10);
			pack.setPack(VerI);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Name = pack.unPack(Name, 10);
			Pass = pack.unPack(Pass, 10);
			VerI = pack.unPack(VerI);
		}
	}

	/**
	 * Same fields as TDBLogIPkt but Pass is 32 bytes wide, giving 4 + 10 + 32 + 2 = 48 =
	 * SZ_TDBNewCPkt; the two classes are not interchangeable.
	 */
	public static class TDBNewCPkt {
		public char PktKind;
		public char PktSize;

		public String Name;
		public String Pass;
		public char VerI;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(Name, 10);
			pack.setPack(Pass, 32);
			pack.setPack(VerI);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Name = pack.unPack(Name, 10);
			Pass = pack.unPack(Pass, 32);
			VerI = pack.unPack(VerI);
		}
	}

	/**
	 * 38 bytes = SZ_TDBIRec: a 16-byte Addr, a 16-byte Name and three two-byte values. TDBNowIPkt
	 * inlines this same order.
	 */
	public static class TDBIRec {
		public String Addr;
		public String Name;
		public char Flag;
		public char NowU;
		public char MaxU;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(Addr, 16);
			pack.setPack(Name, 16);
			pack.setPack(Flag);
			pack.setPack(NowU);
			pack.setPack(MaxU);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			Addr = pack.unPack(Addr, 16);
			Name = pack.unPack(Name, 16);
			Flag = pack.unPack(Flag);
			NowU = pack.unPack(NowU);
			MaxU = pack.unPack(MaxU);
		}
	}

	/**
	 * List message: a two-byte nServ followed by up to 15 TDBIRec entries.
	 */
	public static class TDBNowIPkt {
		public char PktKind;
		public char PktSize;

		public char nServ;
		public TDBIRec[] Info = new TDBIRec[15];

		public TDBNowIPkt() {
			for (int i = 0; i < 15; i++)
				Info[i] = new TDBIRec();
		}

		public void setpack(byte[] data) {
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			nServ = pack.unPack(nServ);

			// nServ is an unsigned char here, so besides it the only bound is the 15 slots. A full
			// list is 4 + 2 + 15 × 38 = 576 = SZ_TDBNowIPkt, and slots past nServ keep earlier
			// contents.
			for (int i = 0; i < nServ && i < Info.length; i++) {
				Info[i].Addr = pack.unPack(Info[i].Addr, 16);
				Info[i].Name = pack.unPack(Info[i].Name, 16);
				Info[i].Flag = pack.unPack(Info[i].Flag);
				Info[i].NowU = pack.unPack(Info[i].NowU);
				Info[i].MaxU = pack.unPack(Info[i].MaxU);
			}
		}
	}

	/**
	 * Encode-only: header plus a 10-byte Name, 14 bytes = SZ_TDBBasePkt.
	 */
	public static class TDBBasePkt {
		public char PktKind;
		public char PktSize;
		public String Name;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(Name, 10);

			return pack.getPack();
		}
	}

	/**
	 * Encode-only: header, a 10-byte Nick, two bytes with no field behind them, and the int Code.
	 */
	public static class TDBOrOMPkt {
		public char PktKind;
		public char PktSize;
		public String Nick;
		public int Code;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(Nick, 10);
			// Accounts for two bytes between Nick and Code, so Code starts at byte 16 and the
			// total is 4 + 10 + 2 + 4 = 20 = SZ_TDBOrOMPkt.
			pack.unPack("", 2);
			pack.setPack(Code);

			return pack.getPack();
		}
	}

	/**
	 * Header plus a four-byte Code, 8 bytes = SZ_TDBCodePkt; Code is zero until set.
	 */
	public static class TDBCodePkt {
		public char PktKind;
		public char PktSize;
		public int Code = 0;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(Code);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			Code = pack.unPack(Code);
		}
	}

	/**
	 * 18 bytes = SZ_TIPayPacket: header, a 10-byte Name and the two-byte Kind and Mode.
	 */
	public static class TIPayPacket {
		public char PktKind;
		public char PktSize;
		public String Name;
		public char Kind;
		public char Mode;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(Name, 10);
			pack.setPack(Kind);
			pack.setPack(Mode);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			Name = pack.unPack(Name, 10);
			Kind = pack.unPack(Kind);
			Mode = pack.unPack(Mode);
		}
	}

	/**
	 * 80 bytes = SZ_TDBCPonPkt: header, a two-byte Code, a 10-byte Name and two 32-byte strings.
	 */
	public static class TDBCPonPkt {
		public char PktKind;
		public char PktSize;
		public char Code;
		public String Name;
		public String DMNo;
		public String DSNo;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(Code);
			pack.setPack(Name, 10);
			pack.setPack(DMNo, 32);
			pack.setPack(DSNo, 32);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			Code = pack.unPack(Code);
			Name = pack.unPack(Name, 10);
			DMNo = pack.unPack(DMNo, 32);
			DSNo = pack.unPack(DSNo, 32);
		}
	}

	/**
	 * Encode-only: header, a 10-byte Name and a two-byte Glvl, 16 bytes = SZ_TDBGlvlPkt.
	 */
	public static class TDBGlvlPkt {
		public char PktKind;
		public char PktSize;
		public String Name;
		public char Glvl;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(Name, 10);
			pack.setPack(Glvl);

			return pack.getPack();
		}
	}

	/**
	 * Fixed table of 20 three-field records, always all 20 in both directions: 4 + 20 × 6 = 124 =
	 * SZ_TDBNowSPkt.
	 */
	public static class TDBNowSPkt {
		public char PktKind;
		public char PktSize;
		public TDBSRec[] Info = new TDBSRec[20];

		public TDBNowSPkt() {
			for (int i = 0; i < 20; i++)
				Info[i] = new TDBSRec();
		}

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			for (int i = 0; i < 20; i++) {
				pack.setPack(Info[i].NowU);
				pack.setPack(Info[i].MaxU);
				pack.setPack(Info[i].Sode);
			}

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			for (int i = 0; i < 20; i++) {
				Info[i].NowU = pack.unPack(Info[i].NowU);
				Info[i].MaxU = pack.unPack(Info[i].MaxU);
				Info[i].Sode = pack.unPack(Info[i].Sode);
			}
		}
	}

	/**
	 * Three two-byte values, 6 bytes = SZ_TDBSRec. TDBNowSPkt inlines the same order.
	 */
	public static class TDBSRec {
		char NowU;
		char MaxU;
		char Sode;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(NowU);
			pack.setPack(MaxU);
			pack.setPack(Sode);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			NowU = pack.unPack(NowU);
			MaxU = pack.unPack(MaxU);
			Sode = pack.unPack(Sode);
		}
	}

	/**
	 * Decoded list of records: a one-byte nInfo, then MaxGibo TGiboIRec records of 52 bytes each.
	 */
	public static class TDBGiboIPkt {
		public char PktKind;
		public char PktSize;
		public byte nInfo;
		public TGiboIRec[] GInfo = new TGiboIRec[MaxGibo];

		public TDBGiboIPkt() {
			for (int i = 0; i < MaxGibo; i++)
				GInfo[i] = new TGiboIRec();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			nInfo = pack.unPack(nInfo);
			// All MaxGibo records are read whatever nInfo holds. Each TGiboIRec.unpack continues
			// on this same CPack, so the read position carries from one record to the next and the
			// records are filled in array order.
			for (int i = 0; i < MaxGibo; i++)
				GInfo[i].unpack(pack);
		}
	}

	/**
	 * setpack writes only the header and BPnt. unpack reads a longer layout: filler ints around
	 * BPnt, then a list of 11 TItem entries.
	 */
	public static class TDBMBetPkt {
		public char PktKind;
		public char PktSize;
		public int dummy1;
		public long BPnt;
		public char dummy2;
		public byte dummy3;
		public TItem[] Item = new TItem[11];

		public TDBMBetPkt() {
			for (int i = 0; i < 11; i++)
				Item[i] = new TItem();
		}

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(BPnt);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			// The int before BPnt and the two after it all go into dummy1 and are not used; dummy1
			// ends holding the last of them.
			dummy1 = pack.unPack(dummy1);
			BPnt = pack.unPack(BPnt);
			// two padding ints precede the item list
			dummy1 = pack.unPack(dummy1);
			dummy1 = pack.unPack(dummy1);

			// Each item is Kind, one skipped byte read into dummy3, then the two-byte NowN: four
			// bytes per item, 44 for all 11.
			for (int i = 0; i < 11; i++) {
				Item[i].Kind = pack.unPack(Item[i].Kind);
				dummy3 = pack.unPack(dummy3);
				Item[i].NowN = pack.unPack(Item[i].NowN);
			}
		}
	}

	/**
	 * One entry of TDBMBetPkt's item list, package access, both fields starting at zero.
	 */
	public static class TItem {
		byte Kind = 0;
		short NowN = 0;
	}

	/**
	 * Record message: a 56-byte fixed part followed by MoveP. MoveP's width is set by setpack's
	 * size argument when sending and fixed at 1024 bytes when reading.
	 */
	public static class TDBGiboPkt {
        public char	PktKind;
        public char PktSize;
        
        public byte	GKind;
        public byte	RKind;
        public byte	RUser;

        public byte	ParaA;
        public byte	BGlvl;
        public byte	WGlvl;
        public char	STAKE;

        public String	BName;
        public String	WName;
        public byte	WKind;
        public byte	Winer;
        public char	DiffV;

        /**
         * Fields that share one declaration are still packed one by one, in the order of the calls
         * below.
         */
        public byte Lines, Handi, ParaB, KomiP;
        public char	KomiV, LTime, BTime, WTime;
        public char	BRPnt, WRPnt;
        public byte	BLang, WLang;

        public char	MoveS;
        public String	MoveP;
        
        public byte[] setpack(int size) {
            CPack pack = new CPack(size);

            pack.setPack(PktKind);
            pack.setPack(PktSize);

            pack.setPack(GKind);
            pack.setPack(RKind);
            pack.setPack(RUser);

            pack.setPack(ParaA);
            pack.setPack(BGlvl);
            pack.setPack(WGlvl);
            pack.setPack(STAKE);

            pack.setPack(BName, 10);
            pack.setPack(WName, 10);
            pack.setPack(WKind);
            pack.setPack(Winer);
            pack.setPack(DiffV);

            pack.setPack(Lines);
            pack.setPack(Handi);
            pack.setPack(ParaB);
            pack.setPack(KomiP);

            pack.setPack(KomiV);
            pack.setPack(LTime);
            pack.setPack(BTime);
            pack.setPack(WTime);

            pack.setPack(BRPnt);
            pack.setPack(WRPnt);

            pack.setPack(BLang);
            pack.setPack(WLang);
            pack.setPack(MoveS);
            // MoveP fills whatever size leaves after the 56 fixed bytes, for example setpack(156)
            // gives it 100 bytes.
            pack.setPack(MoveP, size-56);

            return pack.getPack();
    }

    public void unpack(byte[] data) {
            CPack pack = new CPack(data);

            PktKind = pack.unPack(PktKind);
            PktSize = pack.unPack(PktSize);

            GKind = pack.unPack(GKind);
            RKind = pack.unPack(RKind);
            RUser = pack.unPack(RUser);

            ParaA = pack.unPack(ParaA);
            BGlvl = pack.unPack(BGlvl);
            WGlvl = pack.unPack(WGlvl);
            STAKE = pack.unPack(STAKE);

            BName = pack.unPack(BName, 10);
            WName = pack.unPack(WName, 10);
            WKind = pack.unPack(WKind);
            Winer = pack.unPack(Winer);
            DiffV = pack.unPack(DiffV);

            Lines = pack.unPack(Lines);
            Handi = pack.unPack(Handi);
            ParaB = pack.unPack(ParaB);
            KomiP = pack.unPack(KomiP);

            KomiV = pack.unPack(KomiV);
            LTime = pack.unPack(LTime);
            BTime = pack.unPack(BTime);
            WTime = pack.unPack(WTime);

            BRPnt = pack.unPack(BRPnt);
            WRPnt = pack.unPack(WRPnt);

            BLang = pack.unPack(BLang);
            WLang = pack.unPack(WLang);
            MoveS = pack.unPack(MoveS);
            
            // Always reads 1024 MoveP bytes, independent of PktSize and MoveS.
            MoveP = pack.unPack(MoveP, 1024);
    }
}

	/**
	 * Header plus a 1024-byte MoveP in both directions: 4 + 1024 = 1028 = SZ_TDBGiboCPkt.
	 */
	public static class TDBGiboCPkt {
        public char	PktKind;
        public char	PktSize;
        
        public String	MoveP;

        public byte[] setpack(int size) {
                CPack pack = new CPack(size);

                pack.setPack(PktKind);
                pack.setPack(PktSize);
                pack.setPack(MoveP, 1024);

                return pack.getPack();
        }

        public void unpack(byte[] data) {
                CPack pack = new CPack(data);

                PktKind = pack.unPack(PktKind);
                PktSize = pack.unPack(PktSize);
                MoveP = pack.unPack(MoveP, 1024);
        }		
	}

	/**
	 * 34 bytes = SZ_TServIRec: a 16-byte Addr and Name and a two-byte Flag. TDBMOUIPkt reads this
	 * same order inline.
	 */
	public static class TServIRec {
        public String	Addr;
        public String	Name;
        public char     Flag;
        
        public byte[] setpack(int size) {
            CPack pack = new CPack(size);

            pack.setPack(Addr, 16);
            pack.setPack(Name, 16);
            pack.setPack(Flag);

            return pack.getPack();
    }

    public void unpack(byte[] data) {
            CPack pack = new CPack(data);

            Addr = pack.unPack(Addr, 16);
            Name = pack.unPack(Name, 16);
            Flag = pack.unPack(Flag);
    }		
	}

	/**
	 * 18 bytes = SZ_TMovePacket: header, a short IUID, a two-byte Slot, an 8-byte Pass and two
	 * check bytes.
	 */
	public static class TMovePacket {
		public char PktKind;
		public char PktSize;

		public short IUID;
		public char Slot;
		public String Pass;
		public byte ChkC;
		public byte ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(Slot);
			pack.setPack(Pass, 8);
			pack.setPack(ChkC);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			Slot = pack.unPack(Slot);
			Pass = pack.unPack(Pass, 8);
			ChkC = pack.unPack(ChkC);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * 64 bytes = SZ_TMakeSPacket: header, three two-byte values and 16 single bytes ending in the
	 * check bytes, then a 30-byte Title and an 8-byte PassW. Here the check bytes sit before the
	 * two strings, not at the end.
	 */
	public static class TMakeSPacket {
		public char PktKind;
		public char PktSize;

		public char Maker;
		public char SlotN;
		public char GameS;
		public byte HMode;
		public byte MInfo;
		public byte EInfo;
		public byte MMaxN;
		public byte MMaxT;
		public byte MMaxG;
		public byte MEndT;
		public byte MFlag;
		public byte BetGP;
		public byte ItemA;
		public byte ItemB;
		public byte ParaA;
		public byte ParaB;
		public byte ParaC;
		public byte ChkC;
		public byte ChkS;
		public String Title;
		public String PassW;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(Maker);
			pack.setPack(SlotN);
			pack.setPack(GameS);
			pack.setPack(HMode);
			pack.setPack(MInfo);
			pack.setPack(EInfo);
			pack.setPack(MMaxN);
			pack.setPack(MMaxT);
			pack.setPack(MMaxG);
			pack.setPack(MEndT);
			pack.setPack(MFlag);
			pack.setPack(BetGP);
			pack.setPack(ItemA);
			pack.setPack(ItemB);
			pack.setPack(ParaA);
			pack.setPack(ParaB);
			pack.setPack(ParaC);
			pack.setPack(ChkC);
			pack.setPack(ChkS);
			pack.setPack(Title, 30);
			pack.setPack(PassW, 8);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Maker = pack.unPack(Maker);
			SlotN = pack.unPack(SlotN);
			GameS = pack.unPack(GameS);
			HMode = pack.unPack(HMode);
			MInfo = pack.unPack(MInfo);
			EInfo = pack.unPack(EInfo);
			MMaxN = pack.unPack(MMaxN);
			MMaxT = pack.unPack(MMaxT);
			MMaxG = pack.unPack(MMaxG);
			MEndT = pack.unPack(MEndT);
			MFlag = pack.unPack(MFlag);
			BetGP = pack.unPack(BetGP);
			ItemA = pack.unPack(ItemA);
			ItemB = pack.unPack(ItemB);
			ParaA = pack.unPack(ParaA);
			ParaB = pack.unPack(ParaB);
			ParaC = pack.unPack(ParaC);
			ChkC = pack.unPack(ChkC);
			ChkS = pack.unPack(ChkS);
			Title = pack.unPack(Title, 30);
			PassW = pack.unPack(PassW, 8);
		}
	}

	/**
	 * 32 bytes = SZ_TUserXPacket. Glvl goes out before Twgm, Tlgm and Tegm although declared after
	 * them, and TVTV is a 6-byte string.
	 */
	public static class TUserXPacket {
		char PktKind;
		char PktSize;

		char IUID;
		char Slot;
		String Name;

		char Twgm;
		char Tlgm;
		char Tegm;
		char Glvl;
		String TVTV;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(Slot);
			pack.setPack(Name, 10);

			pack.setPack(Glvl);
			pack.setPack(Twgm);
			pack.setPack(Tlgm);
			pack.setPack(Tegm);
			pack.setPack(TVTV, 6);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			Slot = pack.unPack(Slot);
			Name = pack.unPack(Name, 10);

			Glvl = pack.unPack(Glvl);
			Twgm = pack.unPack(Twgm);
			Tlgm = pack.unPack(Tlgm);
			Tegm = pack.unPack(Tegm);
			TVTV = pack.unPack(TVTV, 6);
		}
	}

	/**
	 * 10 bytes = SZ_TOWPaPacket: header, IUID, Para and two trailing single bytes.
	 */
	public static class TOWPaPacket {
		public char PktKind;
		public char PktSize;

		public char IUID;
		public char Para;
		public byte ICnt;
		public byte ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(Para);
			pack.setPack(ICnt);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			Para = pack.unPack(Para);

			ICnt = pack.unPack(ICnt);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * 10 bytes = SZ_TGSlotPacket: header and three two-byte values.
	 */
	public static class TGSlotPacket {
		public char PktKind;
		public char PktSize;

		public char Slot;
		public char FUID;
		public char SUID;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(Slot);
			pack.setPack(FUID);
			pack.setPack(SUID);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			Slot = pack.unPack(Slot);
			FUID = pack.unPack(FUID);
			SUID = pack.unPack(SUID);
		}
	}

	/**
	 * Move list message: a 12-byte header, then up to 451 two-byte TMove entries whose count is
	 * set by PktSize.
	 */
	public static class TGameIPacket {
		public char PktKind;
		public char PktSize;

		public short IUID;
		public short Game;
		public char MoveS;
		/**
		 * Allocated at full length once; setpack and unpack touch only the first (PktSize - 12) /
		 * 2 entries.
		 */
		public TMove[] MoveP = new TMove[451];

		public byte ChkS;
		public byte ChkC;

		public TGameIPacket() {
			for (int i = 0; i < 451; i++)
				MoveP[i] = new TMove();
		}

		/**
		 * Copies every header field and the x and y of all 451 moves into this packet's own TMove
		 * objects, so the two packets share no move objects afterwards. moveInfo must have all 451
		 * entries present.
		 */
		public void copy(TGameIPacket moveInfo)
		{
			this.PktKind = moveInfo.PktKind;
			this.PktSize = moveInfo.PktSize;
			this.IUID = moveInfo.IUID;
			this.Game = moveInfo.Game;
			this.MoveS = moveInfo.MoveS;
			this.ChkS = moveInfo.ChkS;
			this.ChkC = moveInfo.ChkC;
			for (int i = 0; i < 451; i++)
			{
				this.MoveP[i].x = moveInfo.MoveP[i].x;
				this.MoveP[i].y = moveInfo.MoveP[i].y;

			}
		}
		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(Game);
			pack.setPack(MoveS);

			pack.setPack(ChkS);
			pack.setPack(ChkC);

			// each move is two bytes after the 12-byte header
			int cnt = Math.min((PktSize - 12) / 2, MoveP.length);

			// PktSize, not the size argument, decides how many moves go out, so it has to be set
			// first. PktSize 112 gives (112 - 12) / 2 = 50 moves, and 914 gives all 451. Any value
			// below 14 gives a count of zero or less, and no move is written.
			for (int i = 0; i < cnt; i++) {
				pack.setPack(MoveP[i].x);
				pack.setPack(MoveP[i].y);
			}

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			Game = pack.unPack(Game);
			MoveS = pack.unPack(MoveS);

			ChkS = pack.unPack(ChkS);
			ChkC = pack.unPack(ChkC);

			// Here PktSize has just been read from the data, so the sender's declared size sets
			// the count. An odd leftover byte is dropped by the integer division, and entries
			// beyond the count keep their earlier values.
			int cnt = Math.min((PktSize - 12) / 2, MoveP.length);

			for (int i = 0; i < cnt; i++) {
				MoveP[i].x = pack.unPack(MoveP[i].x);
				MoveP[i].y = pack.unPack(MoveP[i].y);
			}
		}
	}

	/**
	 * Same layout and methods as TGameIPacket, without copy, but declared non-static. It can only
	 * be created through a Protocol instance, as in outer.new TGameIPacket2().
	 */
	public class TGameIPacket2 {
		public char PktKind;
		public char PktSize;

		public short IUID;
		public short Game;
		public char MoveS;
		public TMove[] MoveP = new TMove[451];

		public byte ChkS;
		public byte ChkC;

		public TGameIPacket2() {
			for (int i = 0; i < 451; i++)
				MoveP[i] = new TMove();
		}

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(Game);
			pack.setPack(MoveS);

			pack.setPack(ChkS);
			pack.setPack(ChkC);

			int cnt = Math.min((PktSize - 12) / 2, MoveP.length);

			for (int i = 0; i < cnt; i++) {
				pack.setPack(MoveP[i].x);
				pack.setPack(MoveP[i].y);
			}

			return pack.getPack();
		}

		/**
		 * Same count rule as TGameIPacket.unpack: a PktSize of 32 reads (32 - 12) / 2 = 10 moves.
		 */
		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			Game = pack.unPack(Game);
			MoveS = pack.unPack(MoveS);

			ChkS = pack.unPack(ChkS);
			ChkC = pack.unPack(ChkC);

			int cnt = Math.min((PktSize - 12) / 2, MoveP.length);

			for (int i = 0; i < cnt; i++) {
				MoveP[i].x = pack.unPack(MoveP[i].x);
				MoveP[i].y = pack.unPack(MoveP[i].y);
			}
		}
	}

	/**
	 * 12 bytes = SZ_TGEndPacket: header, IUID, Game and Indx as two-byte values, then two single
	 * bytes.
	 */
	public static class TGEndPacket {
		public char PktKind;
		public char PktSize;

		public char IUID;
		public char Game;

		public char Indx;
		public byte ICnt;
		public byte ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(Game);

			pack.setPack(Indx);
			pack.setPack(ICnt);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			Game = pack.unPack(Game);

			Indx = pack.unPack(Indx);
			ICnt = pack.unPack(ICnt);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * One 52-byte record inside TDBGiboIPkt. It is read from a CPack shared with the surrounding
	 * packet rather than from its own byte array.
	 */
	public static class TGiboIRec {
        public byte	GKind;

        public String	BName;
        public String	WName;
        public char	BRPnt, WRPnt;
        public byte	BGlvl, WGlvl;
        public byte	BSize, Winer, Handi, WKind;
        public char	DiffV, GTime, KomiV, MoveS;
        public int		GiboN;
        public int          GDate;
        ByteBuffer _buff = ByteBuffer.allocate(4);
        
        /**
         * Plain accessor for the record number read by unpack.
         */
        public int getGiboN()
        {
			return GiboN;
        }
        /**
         * Reads 3 skipped bytes, GiboN, two 10-byte names, two level bytes, 2 skipped bytes, then
         * the date and result fields: 3 + 4 + 20 + 2 + 2 + 4 + 2 + 2 + 2 + 2 + 4 + 1 + 4 = 52 =
         * SZ_TGiboIRec.
         */
        public void unpack(CPack pack) {
			// The leading three bytes are read as a string and kept only in temp, which moves the
			// position on to GiboN.
			String temp = pack.unPack("", 3);
			
			GiboN = pack.unPack(GiboN);
			// Both names are decoded with the encoding for the Lang returned by
			// CMyInfo.getDbInfo(), so that must be available before any TDBGiboIPkt is unpacked;
			// the record carries no language byte of its own.
			String strName = CUtils.getEncoder(CMyInfo.getDbInfo().Lang);
			BName = pack.unPack(BName, 10, strName);
			WName = pack.unPack(WName, 10, strName);

			BGlvl = pack.unPack(BGlvl);
			WGlvl = pack.unPack(WGlvl);

			// Two more bytes are skipped here, between the level bytes and GDate.
			temp = pack.unPack(temp, 2);

			GDate = pack.unPack(GDate);
			
			GTime = pack.unPack(GTime);

			Winer = pack.unPack(Winer);
			WKind = pack.unPack(WKind);
			DiffV = pack.unPack(DiffV);

			Handi = pack.unPack(Handi);
			BSize = pack.unPack(BSize);

			KomiV = pack.unPack(KomiV);
			MoveS = pack.unPack(MoveS);

			GKind = pack.unPack(GKind);

			BRPnt = pack.unPack(BRPnt);
			WRPnt = pack.unPack(WRPnt);
		}
	}

	/**
	 * 12 bytes = SZ_TParaPacket. WPara travels before BPara although BPara is declared first, and
	 * unpack keeps the same order.
	 */
	public static class TParaPacket {
		public char PktKind;
		public char PktSize;

		public char IUID;
		public char BPara;
		public char WPara;

		public byte ICnt;
		public byte ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(WPara);
			pack.setPack(BPara);

			pack.setPack(ICnt);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			WPara = pack.unPack(WPara);
			BPara = pack.unPack(BPara);

			ICnt = pack.unPack(ICnt);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * A 10-byte Name followed by a two-byte IUID, 12 bytes = TPairRec_SIZE. TCTopPacket and
	 * TGameHPacket use this order, TGoerPacket the reverse.
	 */
	public static class TPairRec {
        public char IUID;
        public String Name;
        
		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(Name, 10);
			pack.setPack(IUID);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			Name = pack.unPack(Name, 10);
			IUID = pack.unPack(IUID);
		}
	}

	/**
	 * Player list message: Game, Mode, Handi, nGoer and eight pairs. All eight are written and
	 * read whatever nGoer holds.
	 */
	public static class TGoerPacket {
		char PktKind;
		char PktSize;

		char Game;
		byte Mode;
		byte Handi;
		byte nGoer;
		TPairRec[] Pairs = new TPairRec[8];

		public TGoerPacket() {
			for (int i = 0; i < 8; i++)
				Pairs[i] = new TPairRec();
		}

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(Game);
			pack.setPack(Mode);

			pack.setPack(Handi);
			pack.setPack(nGoer);

			// IUID goes before Name here, the opposite of TPairRec and TGameHPacket, so pairs in
			// this message cannot be read with TPairRec's order.
			for (int i = 0; i < 8; i++) {
				pack.setPack(Pairs[i].IUID);
				pack.setPack(Pairs[i].Name, 10);
			}

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Game = pack.unPack(Game);
			Mode = pack.unPack(Mode);

			Handi = pack.unPack(Handi);
			nGoer = pack.unPack(nGoer);

			for (int i = 0; i < 8; i++) {
				Pairs[i].IUID = pack.unPack(Pairs[i].IUID);
				Pairs[i].Name = pack.unPack(Pairs[i].Name, 10);
			}
		}
	}

	/**
	 * Record message whose wire order differs from its field list. ChkS and EPos follow the header
	 * directly, then come Name, six two-byte counters, Glvl and RsGl, and the point fields ending
	 * in the eight-byte GPnt.
	 */
	public static class TRcrdPacket {
        char	PktKind;
        char	PktSize;
        String  Name;
        
        char	Twgm;
        char	Tlgm;
        char	Tegm;
        char	Gwgm;
        char	Glgm;
        char	Gegm;
        byte	ChkS;
        byte	EPos;

        byte Glvl;
        byte RsGl;
        char	BPnt;
        int     NPnt;
        char	RPnt;
        long	GPnt;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);
			pack.setPack(ChkS);
			pack.setPack(EPos);

			pack.setPack(Name, 10);
			pack.setPack(Twgm);
			pack.setPack(Tlgm);
			pack.setPack(Tegm);

			pack.setPack(Gwgm);
			pack.setPack(Glgm);
			pack.setPack(Gegm);
			pack.setPack(Glvl);
			pack.setPack(RsGl);

			pack.setPack(BPnt);
			pack.setPack(NPnt);
			pack.setPack(RPnt);
			pack.setPack(GPnt);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);
			ChkS = pack.unPack(ChkS);
			EPos = pack.unPack(EPos);

			Name = pack.unPack(Name, 10);
			Twgm = pack.unPack(Twgm);
			Tlgm = pack.unPack(Tlgm);
			Tegm = pack.unPack(Tegm);

			Gwgm = pack.unPack(Gwgm);
			Glgm = pack.unPack(Glgm);
			Gegm = pack.unPack(Gegm);
			Glvl = pack.unPack(Glvl);
			RsGl = pack.unPack(RsGl);

			BPnt = pack.unPack(BPnt);
			NPnt = pack.unPack(NPnt);
			RPnt = pack.unPack(RPnt);
			GPnt = pack.unPack(GPnt);
		}
	}

	/**
	 * 20 bytes = SZ_TGRsltPacket. DiffV here is a 10-byte string, whereas TSEndPacket and
	 * TDBGiboPkt carry DiffV as a two-byte value.
	 */
	public static class TGRsltPacket {
		public char PktKind;
		public char PktSize;

		public short Game;
		public byte RKind;
		public byte Winer;

		public String DiffV;
		public byte ICnt;
		public byte ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(Game);
			pack.setPack(RKind);
			pack.setPack(Winer);
			pack.setPack(DiffV, 10);
			pack.setPack(ICnt);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Game = pack.unPack(Game);
			RKind = pack.unPack(RKind);
			Winer = pack.unPack(Winer);
			DiffV = pack.unPack(DiffV, 10);

			ICnt = pack.unPack(ICnt);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * Single move update, 20 bytes = SZ_TGameMPacket: header 4, Game and IUID 4, NTurn and Stone
	 * 2, MoveS 2, the TMove 2, the TTimeInfo 4 and two trailing bytes.
	 */
	public static class TGameMPacket {
		public char PktKind;
		public char PktSize;

		public short Game;
		public short IUID;

		public byte NTurn;
		public byte Stone;

		public char MoveS;
		/**
		 * MoveP and NTime are created with the packet and filled in place; both methods
		 * dereference them.
		 */
		public TMove MoveP = new TMove();

		public TTimeInfo NTime = new TTimeInfo();

		public byte ICnt;
		public byte ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(Game);
			pack.setPack(IUID);

			pack.setPack(NTurn);
			pack.setPack(Stone);

			pack.setPack(MoveS);
			pack.setPack(MoveP.x);
			pack.setPack(MoveP.y);

			pack.setPack(NTime.RTime);
			pack.setPack(NTime.TickC);
			pack.setPack(NTime.TickO);

			pack.setPack(ICnt);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		/**
		 * Reads the TMove and TTimeInfo fields inline, in the same order setpack wrote them.
		 */
		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Game = pack.unPack(Game);
			IUID = pack.unPack(IUID);

			NTurn = pack.unPack(NTurn);
			Stone = pack.unPack(Stone);

			MoveS = pack.unPack(MoveS);
			MoveP.x = pack.unPack(MoveP.x);
			MoveP.y = pack.unPack(MoveP.y);

			NTime.RTime = pack.unPack(NTime.RTime);
			NTime.TickC = pack.unPack(NTime.TickC);
			NTime.TickO = pack.unPack(NTime.TickO);

			ICnt = pack.unPack(ICnt);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * Game description like TGCastPacket, with some differences: Slot, IUID and MIUID at the
	 * front, 10-byte names, a two-byte TickT, and the shorts BUPnt and WUPnt just before MoveS.
	 */
	public static class TGLivePacket {
        public char	PktKind;
        public char	PktSize;

        public char	Slot;
        public short	IUID;
        public char	MIUID;
        public byte	Handi;
        public byte	KomiP;
        public char KomiV;
        public char	BaseT;
        public char BTime;
        public char	WTime;
        public byte	BTick;
        public byte	WTick;
        public byte	BTicO;
        public byte	WTicO;
        public char	TickT;
        public byte	TickC;
        public byte	TKind;
        public byte	nGoer;
        public byte	DiedP;

        public String	BName;
        public String	WName;
        public String	BNick;
        public String	WNick;

        public byte	BLang;
        public byte	WLang;
        public byte	BGlvl;
        public byte	WGlvl;
        public byte	SLang;
        public byte	MaxBK;
        public byte	BAdvI;
        public byte	ParaA;
        public byte	ParaB;
        public byte	ParaC;
        public byte	ParaD;
        public byte	IngsR;
        public byte	BOver;
        public byte	WOver;
        public short   BUPnt;
        public short   WUPnt;

        public char	MoveS;
        public String	GInfo;
        
        public byte	Ended;
        public byte	ICnt;
        public byte	ChkC;
        public byte	ChkS;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(Slot);
			pack.setPack(IUID);
			pack.setPack(MIUID);
			pack.setPack(Handi);
			pack.setPack(KomiP);
			pack.setPack(KomiV);
			pack.setPack(BaseT);
			pack.setPack(BTime);
			pack.setPack(WTime);
			pack.setPack(BTick);
			pack.setPack(WTick);
			pack.setPack(BTicO);
			pack.setPack(WTicO);
            pack.setPack(TickT);
			pack.setPack(TickC);
			pack.setPack(TKind);
			pack.setPack(nGoer);
            pack.setPack(DiedP);

			pack.setPack(BName, 10);
			pack.setPack(WName, 10);
			pack.setPack(BNick, 10);
			pack.setPack(WNick, 10);

			pack.setPack(BLang);
			pack.setPack(WLang);
			pack.setPack(BGlvl);
			pack.setPack(WGlvl);
			pack.setPack(SLang);
			pack.setPack(MaxBK);
			pack.setPack(BAdvI);
			pack.setPack(ParaA);
			pack.setPack(ParaB);
			pack.setPack(ParaC);
			pack.setPack(ParaD);

			pack.setPack(IngsR);
			pack.setPack(BOver);
			pack.setPack(WOver);
			pack.setPack(BUPnt);
			pack.setPack(WUPnt);
			pack.setPack(MoveS);

			pack.setPack(GInfo, 30);

			pack.setPack(Ended);
			pack.setPack(ICnt);
			pack.setPack(ChkC);
			pack.setPack(ChkS);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Slot = pack.unPack(Slot);
			IUID = pack.unPack(IUID);
			MIUID = pack.unPack(MIUID);
			Handi = pack.unPack(Handi);
			KomiP = pack.unPack(KomiP);
			KomiV = pack.unPack(KomiV);
			BaseT = pack.unPack(BaseT);

			BTime = pack.unPack(BTime);
			WTime = pack.unPack(WTime);
			BTick = pack.unPack(BTick);
			WTick = pack.unPack(WTick);
			BTicO = pack.unPack(BTicO);
			WTicO = pack.unPack(WTicO);
            TickT = pack.unPack(TickT);
			TickC = pack.unPack(TickC);
			TKind = pack.unPack(TKind);
			nGoer = pack.unPack(nGoer);
            DiedP = pack.unPack(DiedP);

			BName = pack.unPack(BName, 10);
			WName = pack.unPack(WName, 10);
			BNick = pack.unPack(BNick, 10);
			WNick = pack.unPack(WNick, 10);

			BLang = pack.unPack(BLang);
			WLang = pack.unPack(WLang);
			BGlvl = pack.unPack(BGlvl);
			WGlvl = pack.unPack(WGlvl);
			SLang = pack.unPack(SLang);
			MaxBK = pack.unPack(MaxBK);
			BAdvI = pack.unPack(BAdvI);
			ParaA = pack.unPack(ParaA);
			ParaB = pack.unPack(ParaB);
			ParaC = pack.unPack(ParaC);
			ParaD = pack.unPack(ParaD);

			IngsR = pack.unPack(IngsR);
			BOver = pack.unPack(BOver);
			WOver = pack.unPack(WOver);
			BUPnt = pack.unPack(BUPnt);
			WUPnt = pack.unPack(WUPnt);
			MoveS = pack.unPack(MoveS);
			// GInfo is decoded with the encoding for SLang, read earlier in this method; the names
			// use the two-argument unPack.
			String strName = CUtils.getEncoder(SLang);
			GInfo = pack.unPack(GInfo, 30, strName);

			Ended = pack.unPack(Ended);
			ICnt = pack.unPack(ICnt);
			ChkC = pack.unPack(ChkC);
			ChkS = pack.unPack(ChkS);
		}
	}

	/**
	 * Decode-only. Name and Nick are read right after IUID, before Glvl, Lang and Code, not in
	 * declaration order.
	 */
	public static class TMOLCPacket {
        public char	PktKind;
        public char	PktSize;

        public char	IUID;
        public byte	Glvl;
        public byte	Lang;
        public char	Code;

        public String	Name;
        public String	Nick;

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			Name = pack.unPack(Name, 10);
			Nick = pack.unPack(Nick, 10);

			Glvl = pack.unPack(Glvl);
			Lang = pack.unPack(Lang);
			Code = pack.unPack(Code);
		}
	}

	/**
	 * Text message: IUID, a declared text Size, 10-byte Name and Nick and two single bytes, then
	 * Size bytes of Text. With Size 1024 the total is 30 + 1024 = 1054 = SZ_TMOWCPacket.
	 */
	public static class TMOWCPacket {
		public char PktKind;
		public char PktSize;

		public char IUID;
		public char Size;
		public String Name;
		public String Nick;
		public byte Glvl;
		public byte Lang;

		public String Text;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(IUID);
			pack.setPack(Size);
			pack.setPack(Name, 10);
			pack.setPack(Nick, 10);

			pack.setPack(Glvl);
			pack.setPack(Lang);

			// Size sets the Text width in both directions, so it has to hold the intended byte
			// count before setpack. The size argument only needs to fit 30 + Size bytes.
			pack.setPack(Text, Size);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			IUID = pack.unPack(IUID);
			Size = pack.unPack(Size);
			Name = pack.unPack(Name, 10);
			Nick = pack.unPack(Nick, 10);

			Glvl = pack.unPack(Glvl);
			Lang = pack.unPack(Lang);
			// A Lang of 0 is replaced by 1 before picking the encoder. The replacement is stored
			// in the field, so the decoded packet reports Lang 1 even when the sender sent 0.
			if( Lang == 0 ) Lang = 1;
			String encoder = CUtils.getEncoder(Lang);
			Text = pack.unPack(Text, Size, encoder);	
		}
	}

	/**
	 * 26 bytes = SZ_TTVGBoysPkt: header, a 10-byte Name, a short IUID, CUID and Glvl bytes, a
	 * two-byte OFId and a 6-byte TVTV.
	 */
	public static class TTVGBoysPkt {
		char PktKind;
		char PktSize;

		String Name;
		short IUID;
		byte CUID;
		byte Glvl;

		char OFId;
		String TVTV;

		public byte[] setpack(int size) {
			CPack pack = new CPack(size);

			pack.setPack(PktKind);
			pack.setPack(PktSize);

			pack.setPack(Name, 10);
			pack.setPack(IUID);
			pack.setPack(CUID);
			pack.setPack(Glvl);
			pack.setPack(OFId);
			pack.setPack(TVTV, 6);

			return pack.getPack();
		}

		public void unpack(byte[] data) {
			CPack pack = new CPack(data);

			PktKind = pack.unPack(PktKind);
			PktSize = pack.unPack(PktSize);

			Name = pack.unPack(Name, 10);
			IUID = pack.unPack(IUID);
			CUID = pack.unPack(CUID);
			Glvl = pack.unPack(Glvl);
			OFId = pack.unPack(OFId);
			TVTV = pack.unPack(TVTV, 6);
		}
	}

}
