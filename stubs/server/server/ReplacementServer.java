/*
 * Stands in for the app's backend, which can't be had here: the bigdata server that the app calls at
 * http://server.example:10086/bigdata/ (a/ paths need the login session, f/ paths are public) and the
 * media, page and file hosts it names (portal.example, 203.0.113.8, file.example, ...). The app reaches
 * it through the JVM proxy setting http.proxyHost=127.0.0.1 / http.proxyPort=<port>, so requests come
 * with their absolute URL; API calls are routed on the path from the first "/a/" or "/f/" on.
 * What the app saves is kept in memory and answered back from there. data.json beside this file holds
 * only what the app cannot create itself: users of each role, dictionaries, the area tree and the
 * read-only content it displays. ROUTES gives every path its kind (one of a few generic handlers or a
 * special one), the collection it works on and its options.
 * Run alone: java server.ReplacementServer [port]; in tests: ReplacementServer.start(0) ... stop().
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {

    /*
     * path kind collection options. Options: key= upsert key paths (+), me= path that holds the session
     * user's id (stamped on save, required on lists and forms), def= defaults on create (a:b,c:d),
     * as= parameter aliases (param:path, path "-" ignores it, @price a price band code price1..5),
     * kw= keyword params (param:f1|f2),
     * q= default parameters (@me the session user), fill= object paths the readers dereference, copy= a resolved path
     * copied to a missing field (path:field), cnt=/sum= counts over another
     * collection (field:coll:path[:valueField]), in= row path must be among coll's valPath of records
     * whose mePath is the session user (path:coll:valPath:mePath), wrap= rows are {wrap:{record}},
     * arr=1 answers {status,data:[...]}, dto=1 nests a form in data.dto, asc=1 lists oldest first,
     * co= attaches the company of the row's userInfo, f= the packed item-row field, ut= userInfo type
     * of a directory, on= detail path matched against the userInfo id, t= title field,
     * yes= flag:path sets flag to 是 or 否 on save as the record has path or not, own=1 a directory
     * answers a user who is not 管理员 only the userInfo that user saved.
     */
    static final String ROUTES = """
        a/login login -
        a/logout logout -
        f/register/save register -
        f/register/phoneSave register - phone=1
        f/gxtapp/sendMsg sendMsg smsCode
        f/gxtapp/valiCode valiCode smsCode
        f/gxtapp/cheakUserByIdCard account -
        f/gxtapp/updateUserByIdCard account -
        a/gxtapp/user/modifyPwd account -
        a/gxtapp/getCurrentUserId me -
        a/gxtapp/getUserRoleAndInfo me -
        a/gxtapp/getUserInfoId me -
        a/gxtapp/userInfo me -
        a/gxtapp/user/isPhoto me -
        a/highquality/customerType me -
        a/jicheng/updateUser setme -
        a/gxtapp/updateUserPhoto setme -
        a/gxtapp/user/updatePhoto setme - def=photoStatus:2
        a/gxtapp/user/updateCoordinates setme -
        a/client/updates setme -
        a/userInfo/deleteApp delme -
        a/gxtapp/myCount ok -
        a/gxtapp/sysUserPreferences/save save sysUserPreferences key=user.id me=user.id
        a/gxtapp/findCountByuser users -
        a/gxtapp/register/listData users -
        a/gxtapp/dictType dict -
        f/gxtapp/subTree area -
        f/gxtapp/getAreaName area -
        f/gxtapp/findId area -
        a/gxtapp/supplt/arealist area -
        a/gxtapp/supplyForm supplyForm supply dto=1 fill=area
        a/file/upload upload -
        a/uploadImg/upload upload -
        a/uploadImg/uploadSourceDatas upload -
        a/uploadImgFDFS/upload upload -
        a/discern/upload discern -
        a/gxtUserInfo/listData chat -
        a/gxtapp/userInfoForm form userInfo as=type:- fill=area,degree
        a/userInfo/delete del userInfo
        a/userInfo/save save userInfo link=1 uniq=idCard
        a/gxtapp/adcompany/save save companyInfo key=userInfo.id
        a/gxtapp/companyInfo/companyData form companyInfo fill=area,businessnature,rating
        a/gxtapp/companyInfo/leadingForm items companyInfo f=remarks
        a/gxtapp/monopolyShopForm shopForm -
        a/acreBasicInfo/delete del acreBasicInfo
        a/acreBasicInfo/listData list acreBasicInfo fill=kind,variety
        a/acreBasicInfo/save save acreBasicInfo
        a/carInfo/delete del carInfo
        a/carInfo/listData list carInfo kw=remarks:plateNum|brand|name|modelNum
        a/carInfo/save save carInfo
        a/employment/delete del employment
        a/employment/listData list employment fill=type
        a/employment/save save employment
        a/farmerInfo/getFarmerCreditData credit farmerCredit
        a/farmerInfo/listData dir farmerInfo ut=farmer kw=userInfo.remarks:userInfo.name|userInfo.mobile|userInfo.idCard fill=userInfo
        a/farmerInfo/save save farmerInfo key=userInfo.id
        a/gxtapp/acreInfoForm form acreBasicInfo dto=1 fill=plantWay,topography,variety
        a/gxtapp/farmerInfoForm form farmerInfo as=type:-
        a/gxtapp/findFarmerId idof farmerInfo as=userInfoId:userInfo.id
        a/gxtapp/getCarInfo form carInfo
        a/gxtapp/insuranceInfo/delete del insuranceInfo
        a/gxtapp/insuranceInfo/findList list insuranceInfo
        a/gxtapp/insuranceInfo/save save insuranceInfo
        a/gxtapp/saveDipSeverity save dipSeverity
        a/inputBuy/delete del inputBuy
        a/inputBuy/listData list inputBuy fill=inputInfo,inputInfo.type
        a/inputBuy/save save inputBuy
        a/inputInfo/listData list inputInfo fill=type
        a/inputInfo/save save inputInfo
        a/population/delete del population
        a/population/listData list population fill=degree
        a/population/save save population
        a/recipe/findDetByArea list recipe arr=1 as=userInfoId:-
        a/familyFarm/delete del familyFarm
        a/familyFarm/listData list familyFarm fill=area
        a/familyFarm/save save familyFarm
        a/farmAcre/delete del farmAcre
        a/farmAcre/listData list farmAcre fill=familyFarm,plantWay,topography,variety
        a/farmAcre/save save farmAcre
        a/gxtapp/farmAcreItemData items farmAcre f=suggest
        a/agentDetail/save save agentDetail
        a/agentInfo/save save agentInfo key=userInfo.id
        a/gxtapp/agentInfo/form form agentInfo fill=drivingLicenseType,userInfo
        a/gxtapp/agentInfo/listData dir agentInfo ut=agent kw=remarks:userInfo.name|userInfo.mobile|userInfo.idCard as=area.id:userInfo.area.id fill=userInfo,userInfo.area
        f/agentDetail/listData list agentDetail fill=area,kind,spec,storeType,userInfo,variety
        a/gxtapp/CompanyCertification/delete del certification
        a/gxtapp/CooperationSale/delete del cooperationSale
        a/gxtapp/companyCertificationList list certification arr=1
        a/gxtapp/companySaleList list cooperationSale arr=1 fill=area
        a/gxtapp/cooperate/form form cooperate co=companyInfo fill=companyInfo,selfRatingGrade,serviceClassify,trademarkType,varietyClassify
        a/gxtapp/cooperate/listData dir cooperate ut=cooperate fill=area,companyInfo,selfRatingGrade,serviceClassify,trademarkType,userInfo,varietyClassify
        a/gxtapp/cooperate/save save cooperate key=userInfo.id
        a/gxtapp/saveCertification save certification
        a/gxtapp/saveSale save cooperationSale
        a/gxtapp/saleInfoData form leadingSale fill=products,saleMethod,source
        a/gxtapp/saleItemData items @type f=remarks
        a/leadingCompany/listData dir leading ut=leading own=1 co=company fill=company,company.area,company.businessnature,company.rating,userInfo,userInfo.area
        a/leadingCompany/save save leading key=userInfo.id
        a/leadingCompany/saveCommon save leadingCommon key=userInfo.id
        a/saleInfo/saveOrUp save leadingSale key=userInfo.id
        a/company/process/findDescList dir processCompany ut=process on=company.userInfo.id co=company fill=company,company.area,company.businessnature,company.rating,userInfo,userInfo.area
        a/company/process/findProcessListApp dir processCompany ut=process on=company.userInfo.id co=company fill=company,company.area,company.businessnature,company.rating,userInfo,userInfo.area
        a/gxtapp/processItemData items processCompany f=remarks as=userInfo.id:company.userInfo.id
        a/processCompany/save save processCompany key=company.userInfo.id
        a/company/logistics/getLogisticsListApp dir logistics ut=logistics fill=addedService,companyGrade,companyInfo,companyInfo.area,companyInfo.businessnature,companyInfo.rating,companyType,parentType,shippingType,userInfo,userInfo.area
        a/company/logistics/save save logistics key=userInfo.id
        a/logisticsRoute/delete del logisticsRoute
        a/logisticsRoute/listData list logisticsRoute fill=fromAddressAreaid,toAddressAreaid
        a/logisticsRoute/save save logisticsRoute
        a/company/culture/delete del culture
        a/company/culture/getCultureListApp dir - ut=@type as=type:- fill=companyInfo,companyInfo.area,companyInfo.businessnature,companyInfo.rating,userInfo,userInfo.area,userInfo.degree
        a/company/culture/save save culture
        a/company/culture/userlistData list culture fill=userInfo
        a/plantBaseInfo/PlantListApp dir plantBase ut=plantBase fill=companyInfo,companyInfo.area,companyInfo.businessnature,companyInfo.rating,userInfo,userInfo.area
        a/plantBaseInfo/listPlantData dir plantBase ut=plantBase fill=companyInfo,companyInfo.area,companyInfo.businessnature,companyInfo.rating,userInfo,userInfo.area
        a/plantBaseInfo/delete del plantBase
        a/plantBaseInfo/listData list plantBase fill=area,userInfo
        a/plantBaseInfo/save save plantBase
        a/gxtapp/fruitShop/leadingForm items monopolyShop f=suggest
        a/monopolyShop/listData dir monopolyShop ut=monopolyShop fill=companyInfo,companyInfo.area,companyInfo.businessnature,companyInfo.rating,userInfo,userInfo.area
        a/monopolyShop/save save monopolyShop key=userInfo.id
        a/gxtapp/adstorage/save save storage
        a/gxtapp/getNumByUser list storage arr=1 wrap=storageInfo sum=num:itemInfo:storageInfo.id:num
        a/gxtapp/getStorageByUser list storage arr=1 wrap=storageInfo
        a/gxtapp/showStorage form storage dto=1 co=companyInfo fill=area,companyInfo,storageType,userInfo
        a/gxtapp/storageInfo/formDataForAndroid form storage fill=area,refrigeration,storageType
        a/gxtapp/storageInfo/formItemForAndroid items storage f=ref
        a/itemInfo/delete del itemInfo
        a/itemInfo/listData list itemInfo fill=bagging,itemSpec,itemType,pack
        a/itemInfo/logListData list itemLog
        a/itemInfo/save save itemInfo stock=1 def=num:0
        a/storageInfo/delete del storage
        a/storageInfo/getStorageListAllData dir storage ut=storage fill=companyInfo,userInfo
        a/storageInfo/listData list storage fill=userInfo
        a/fruitPriceDetail/delete del fruitPriceDetail
        a/fruitPriceDetail/listData list fruitPriceDetail fill=spec,storageInfo,storeType,userInfo,variety
        a/fruitPriceDetail/save save fruitPriceDetail
        a/gxtapp/storagePriceForm form fruitPriceDetail copy=salePlace:area fill=area,sackType,saleObj,spec,storageInfo,storeType,variety
        a/yantaiExport/listData list yantaiExport fill=type
        f/gxtapp/price/getPriceDetailData list price arr=1 as=id:area.id
        a/gxtapp/suppleDetail counts - cnt=praiseCount:newsPraise:newsId,commentCount:newscomment:news.id
        a/gxtapp/supply/delete del supply
        a/gxtapp/supply/listData list supply as=detailAddress:@price cnt=praiseCount:newsPraise:newsId,commentCount:newscomment:news.id fill=area,userInfo
        a/gxtapp/supply/matchScoreListData match supply on=kind,variety,spec,storeType,totalType,area.id fill=area,userInfo
        a/newsPraise/save toggle newsPraise k=newsId
        f/supply/detailData/isPraise has newsPraise k=newsId
        a/newscomment/commentListData list newscomment fill=createBy
        a/newscomment/delete del newscomment
        a/newscomment/samePerson mine newscomment
        a/newscomment/save save newscomment def=commentStatus:发布
        a/supply/save save supply me=userInfo.id
        a/jicheng/laborListData list labor as=status:@expired fill=area
        f/labor/delete del labor
        f/labor/matchScoreListData match labor on=useType,isRoom,isFoods,area.id
        f/labor/save save labor me=userId
        a/forumRef/listData list forumRef fill=createBy,updateBy
        a/forumRef/myRefList list forumRef me=createBy.id fill=createBy,forum
        a/gxtapp/forumRef/save save forumRef def=status:审核通过
        a/gxtapp/getMavinDetail form mavin
        a/gxtapp/mavin/mavinListData list mavin fill=mavinLevel
        a/gxtapp/question/save ask question
        a/gxtapp/questionHelp/save ask questionHelp
        a/questionAnswer/answerHistoryList list question me=createBy.id asc=1 fill=createBy
        a/helpAnswer/helpHistoryList list questionHelp me=createBy.id asc=1 fill=createBy
        a/gxtapp/technicalForum/save save technicalForum def=questionStatus:审核通过
        a/technicalForum/listData list technicalForum cnt=refCount:forumRef:forum.id copy=createBy.area:area fill=createBy
        a/gxtapp/technology/findByQueationType list technology arr=1 fill=user
        a/gxtapp/technology/form form technology fill=area,user
        a/gxtapp/technology/isform idof technology me=user.id
        a/technology/save save technology key=user.id
        a/helpdocument/delete del helpdocument
        a/helpdocument/listData list helpdocument fill=type
        a/helpdocument/save save helpdocument yes=state:answer
        a/orchardVideo/save save orchardVideo
        a/orchardVideo/videoListData list orchardVideo cnt=praiseCount:videoPraise:video.id,commentCount:videoComment:video.id fill=createBy
        a/gxtapp/videoUserInfo list orchardVideo wrapv=videoList q=createBy.id:@me
        a/videoComment/listData list videoComment as=id:replyId fill=createBy
        a/videoComment/save save videoComment
        a/videoPraise/isPraise has videoPraise k=video.id
        a/videoPraise/savePrise toggle videoPraise k=video.id
        a/gxtapp/getCommentInfo list videoComment in=video.id:orchardVideo:id:createBy.id fill=createBy
        a/gxtapp/getPraiseInfo list videoPraise in=video.id:orchardVideo:id:createBy.id fill=user
        a/friendInfo/listData list friendInfo me=uid.userId fill=fid,uid
        a/friendInfo/delete chat friendInfo
        a/friendInfo/saveNote chat friendInfo
        a/invatation/listData chat invatation fill=accepter,sender
        a/invatation/save chat invatation
        a/invatation/update chat invatation
        a/groupInfo/save chat groupInfo
        a/groupInfo/updateName save groupInfo
        a/groupInfo/friendInfo/listData list groupInfo in=id:gmember:groupId.id:uid.userId
        a/gmember/listData list gmember fill=uid
        a/gmember/loginUExit chat gmember
        a/gmember/updateExit chat gmember
        a/gxtapp/isManager chat groupInfo
        a/messageInfo/save chat messageInfo
        a/messageInfo/getNewMsgRefreshList chat messageInfo fill=messageDetail,sender
        a/messageInfo/getAllMsgRefresh chat messageInfo fill=messageDetail
        a/highquality/delete del highquality
        a/highquality/listData2 list highquality fill=type
        a/highquality/save save highquality def=status:待督导
        a/highquality/saveSuggestion save highquality
        a/timeLimit/listData split highquality
        a/problemComplaint/save save problemComplaint def=status:待处理
        a/problemComplaint/updateStatus save problemComplaint
        a/problemComplaint/listData list problemComplaint as=type:type fill=createBy
        a/problemComplaint/acreComplaintListData sup acreBasicInfo k=acreBasicInfo t=name fill=acreBasicInfo,acreBasicInfo.kind,acreBasicInfo.plantWay,acreBasicInfo.topography,acreBasicInfo.variety
        a/problemComplaint/companyComplaintListData sup companyInfo k=companyInfo t=enterpriseName fill=companyInfo,companyInfo.area,companyInfo.rating
        a/problemComplaint/inputComplaintListData sup inputInfo k=inputInfo t=productName fill=inputInfo,inputInfo.type
        a/problemComplaint/parkComplaintListData sup park k=park t=name fill=park,park.area
        a/problemComplaint/insertAcreStatus save handling
        a/problemComplaint/insertCompanyStatus save handling
        a/problemComplaint/insertInputStatus save handling
        a/problemComplaint/insertParkStatus save handling
        a/blockchain/blockCompList list companyInfo wrap=companyInfo fill=companyInfo,companyInfo.area
        a/blockchain/blockUserList list userInfo wrap=userInfo fill=userInfo
        a/blockchain/delete del blockchain
        a/blockchain/listData list blockchain fill=companyInfo,userInfo
        a/blockchain/save save blockchain
        a/banner/listData list banner
        a/gxtapp/mainIndex/listData list news fill=createBy
        f/gxtapp/mainIndex/listData list news
        a/gxtapp/mainIndex/photoNewList list news arr=1 q=type:mainPhotoNews
        a/gxtapp/pesticide/listData list pesticide
        a/gxtapp/pesticidesPrice/listData list pesticidesPrice kw=keyWord:name|regNo|registration
        a/gxtapp/policyNews/listData list policyNews
        a/lesson/listData list lesson fill=createBy
        a/live/listData list live
        a/seo/creditQuery list credit as=title:name
        a/seo/search list search arr=1
        a/gxtapp/getDiseaseAndPetsTips tip tips
        a/weatherdevicedata/getRealTimeDeviceData raw device
        a/gxtapp/getWeatherNetData weather -
        a/gxtapp/updateNetData save netWeather
        f/gxtapp/weather weather -
        f/gxtapp/findVersion obj version
        f/gxtapp/saleFormA page -
        f/gxtapp/batchFormA page -
        f/gxtapp/technologyMapAndroid page -
        f/gxtapp/fruitShopAndroid page -
        f/gxtapp/showStorageMapAndroid page -
        f/gxtapp/lyAndroid page -
        f/gxtapp/forecast page -
        f/gxtapp/priceAnalysis page -
        EnterpriseInfo/getEnterpriseInfo redInfo taxCredit
        """;

    /** Parameters that are paging or markers, never filters or record fields. */
    static final Set<String> SKIP = Set.of("pageNo", "pageSize", "relate", "amp", "op", "rememberMe", "urlType",
            "messageDetail.id", "__sid", "sessionid");
    /** Search-box fields: a list filter on them matches by "contains". */
    static final Set<String> TEXT = Set.of("name", "title", "question", "task", "keyWord", "farmName", "productName",
            "enterpriseName", "detailAddress", "idCard", "questionType", "userName");

    static class Route {
        String api, kind, coll;
        final Map<String, String> o = new HashMap<>();

        String o(String k, String d) {
            String v = o.get(k);
            return v == null ? d : v;
        }

        /** Looks up key in a "k:v,k2:v2" option. */
        String map(String opt, String key) {
            for (String e : o(opt, "").split(",")) {
                int i = e.indexOf(':');
                if (i > 0 && e.substring(0, i).equals(key)) return e.substring(i + 1);
            }
            return null;
        }
    }

    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final List<String> names = new ArrayList<>();
        final List<byte[]> data = new ArrayList<>();
        JsonObject me;
        String token, setCookie;

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }
    }

    final HttpServer http;
    final JsonObject seed;
    final Map<String, List<JsonObject>> db = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, String> areas = new LinkedHashMap<>();
    final Map<String, JsonObject> dictIds = new HashMap<>();
    final Map<String, JsonArray> dicts = new HashMap<>();
    final Random rnd = new Random();
    byte[] png;

    public static void main(String[] args) throws IOException {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("ReplacementServer port " + s.port());
    }

    /** Starts a server on the port (0 = any free one); port() tells which. */
    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port);
    }

    ReplacementServer(int port) throws IOException {
        try (InputStream in = openData()) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tables").entrySet()) {
            for (JsonElement x : e.getValue().getAsJsonArray()) t(e.getKey()).add(x.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("areas").entrySet()) {
            areas.put(e.getKey(), e.getValue().getAsString());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("dicts").entrySet()) {
            JsonArray rows = new JsonArray();
            int i = 0;
            for (JsonElement l : e.getValue().getAsJsonArray()) {
                JsonObject d = new JsonObject();
                d.addProperty("id", "d" + (dictIds.size() + 1));
                d.addProperty("label", l.isJsonObject() ? s(l, "label") : l.getAsString());
                d.addProperty("value", l.isJsonObject() ? s(l, "value") : l.getAsString());
                d.addProperty("type", e.getKey());
                d.addProperty("sort", 10 * ++i);
                d.addProperty("parentId", "0");
                d.addProperty("description", e.getKey());
                dictIds.put(d.get("id").getAsString(), d);
                rows.add(d);
            }
            dicts.put(e.getKey(), rows);
        }
        for (String line : ROUTES.split("\n")) {
            String[] w = line.trim().split("\\s+");
            if (w.length < 3) continue;
            Route r = new Route();
            r.api = w[0];
            r.kind = w[1];
            r.coll = w[2];
            for (int i = 3; i < w.length; i++) {
                int k = w[i].indexOf('=');
                r.o.put(w[i].substring(0, k), w[i].substring(k + 1));
            }
            routes.put(r.api, r);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** data.json: system property server.data, else the classpath, else the source tree. */
    static InputStream openData() throws IOException {
        String p = System.getProperty("server.data");
        if (p != null) return new FileInputStream(p);
        InputStream in = ReplacementServer.class.getResourceAsStream("data.json");
        if (in != null) return in;
        return new FileInputStream(new File("stubs/server/server/data.json"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** What the server holds in a collection (for tests): copies of the records. */
    public synchronized List<JsonObject> records(String coll) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : t(coll)) l.add(o.deepCopy());
        return l;
    }

    /** Changes a field of a record held outside the collections, such as the "version" one (for tests). */
    public synchronized void set(String record, String field, String value) {
        seed.getAsJsonObject(record).addProperty(field, value);
    }

    // ------------------------------------------------------------------ HTTP

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] f;
            synchronized (this) {
                f = files.get(path);
            }
            if (f != null) {
                send(ex, contentType(path), f);
                return;
            }
            int a = path.indexOf("/a/"), b = path.indexOf("/f/");
            int i = a < 0 ? b : b < 0 ? a : Math.min(a, b);
            if (i < 0) i = path.indexOf("/EnterpriseInfo/"); // the credit service's path (CreditUtils)
            Route r = i < 0 ? null : routes.get(path.substring(i + 1));
            if (i < 0 || r != null && r.kind.equals("page")) {
                placeholder(ex, path);
                return;
            }
            Req q = parse(ex, body);
            JsonElement out;
            synchronized (this) {
                q.me = session(ex, q);
                String api = path.substring(i + 1);
                if (r == null) out = msg(false, "接口不存在：" + api);
                else if (api.startsWith("a/") && q.me == null && !r.kind.equals("login") && !r.kind.equals("logout")) {
                    out = msg(false, "请先登录");
                    out.getAsJsonObject().addProperty("count", 0);
                    out.getAsJsonObject().add("list", new JsonArray());
                } else out = dispatch(r, q);
            }
            if (q.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", q.setCookie + "; Path=/");
            send(ex, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, "application/json;charset=UTF-8", msg(false, "服务器错误：" + e).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    static String contentType(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        String e = last.contains(".") ? last.substring(last.lastIndexOf('.') + 1).toLowerCase() : "html";
        switch (e) {
            case "png": case "jpg": case "jpeg": case "gif": case "bmp": case "webp": return "image/" + e.replace("jpg", "jpeg");
            case "mp4": return "video/mp4";
            case "html": return "text/html;charset=UTF-8";
            default: return "application/octet-stream";
        }
    }

    /** Pages, images, videos and downloads that nobody uploaded: a small stand-in of the right kind. */
    void placeholder(HttpExchange ex, String path) throws IOException {
        String type = contentType(path);
        if (type.startsWith("image/")) {
            synchronized (this) {
                if (png == null) {
                    ByteArrayOutputStream o = new ByteArrayOutputStream();
                    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", o);
                    png = o.toByteArray();
                }
            }
            send(ex, "image/png", png);
        } else if (type.startsWith("application/") || type.startsWith("video/")) {
            send(ex, type, ("placeholder " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, "text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + path
                    + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    Req parse(HttpExchange ex, byte[] body) {
        Req q = new Req();
        form(q, ex.getRequestURI().getRawQuery());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            multipart(q, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (ct != null && ct.contains("json") && body.length > 0) {
            JsonObject o = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonPrimitive()) q.p.put(e.getKey(), e.getValue().getAsString());
            }
        } else form(q, new String(body, StandardCharsets.UTF_8));
        return q;
    }

    static void form(Req q, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            if (!k.isEmpty()) q.p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void multipart(Req q, byte[] b, String boundary) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, d, 0);
        while (pos >= 0) {
            int start = pos + d.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (head < 0) break;
            int next = indexOf(b, d, head + 4);
            if (next < 0) break;
            String h = new String(b, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
            String name = attr(h, "[;\\s]name"), file = attr(h, "filename");
            if (file != null) {
                q.names.add(file);
                q.data.add(data);
            } else if (name != null) q.p.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static String attr(String head, String a) {
        Matcher m = Pattern.compile(a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The user of the session named by any cookie value (or a __sid/sessionid parameter). */
    JsonObject session(HttpExchange ex, Req q) {
        List<String> tokens = new ArrayList<>();
        for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : c.split(";")) tokens.add(part.substring(part.indexOf('=') + 1).trim());
        }
        tokens.add(q.p("__sid"));
        tokens.add(q.p("sessionid"));
        for (String tok : tokens) {
            JsonObject u = byId(t("user"), sessions.get(tok));
            if (u != null) {
                q.token = tok;
                return u;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ dispatch

    JsonElement dispatch(Route r, Req q) {
        switch (r.kind) {
            case "save": return save(r, q);
            case "del": return del(r, q);
            case "list": case "dir": case "sup": case "users": case "match": case "split": return list(r, q);
            case "form": return form(r, q);
            case "items": return items(r, q);
            case "idof": {
                JsonObject x = pick(r, q, t(r.coll));
                return msg(true, x == null ? "" : s(x, "id"));
            }
            case "counts": return data(counts(r, new JsonObject(), q.p("id")));
            case "toggle": case "has": return praise(r, q);
            case "mine": {
                JsonObject x = byId(t(r.coll), q.p("id"));
                boolean mine = x != null && me(q).equals(s(x, "createBy.id"));
                return msg(mine, mine ? q.p("id") : "只能删除自己发表的评论");
            }
            case "ok": return msg(true, "成功");
            case "raw": return seed.get(r.coll).deepCopy();
            case "credit": {
                JsonObject c = newest(t(r.coll), x -> me(q).equals(s(x, "user.id"))), o = new JsonObject();
                for (String f : new String[]{"income", "labourCost", "product", "insurance", "pay", "subsidy"}) o.addProperty(f, c == null ? "0" : s(c, f));
                return o;
            }
            case "obj": return data(seed.get(r.coll).deepCopy());
            case "tip": return msg(true, seed.get(r.coll).getAsString());
            case "ask": return ask(r, q);
            case "chat": return chat(r, q);
            case "shopForm": return shopForm(q);
            case "supplyForm": return q.p("kind").isEmpty() ? form(r, q) : supplyKinds(q.p("kind"));
            case "dict": return data(dicts.getOrDefault(q.p("type"), new JsonArray()).deepCopy());
            case "area": return area(r, q);
            case "upload": return upload(q);
            case "discern": {
                // A plain stand-in for the outside pest recognition service: it takes the picture and
                // recognises nothing, so the app shows that the picture could not be identified.
                JsonObject o = new JsonObject(), header = new JsonObject(), body = new JsonObject();
                header.addProperty("retCode", "000000");
                header.addProperty("retMsg", "成功");
                body.addProperty("imagedesc", "");
                o.add("header", header);
                o.add("body", body);
                return o;
            }
            case "weather": return weather(r, q);
            case "redInfo": return redInfo(r, q);
            default: return auth(r, q);
        }
    }

    // ------------------------------------------------------------------ generic handlers

    /** Upsert by id (or the key option); a new record gets an id, dates and its creator. */
    JsonElement save(Route r, Req q) {
        List<JsonObject> l = t(r.coll);
        JsonObject set = new JsonObject();
        List<String> unset = new ArrayList<>();
        for (Map.Entry<String, String> e : q.p.entrySet()) {
            if (SKIP.contains(e.getKey()) || e.getKey().equals("id")) continue;
            if (e.getValue().isEmpty()) unset.add(e.getKey());
            else put(set, e.getKey(), e.getValue());
        }
        if (r.o.containsKey("me") && q.me != null) put(set, r.o("me", ""), me(q));
        JsonObject old = byId(l, q.p("id"));
        if (old == null && r.o.containsKey("key")) {
            String[] keys = r.o("key", "").split("\\+");
            old = newest(l, x -> Arrays.stream(keys).allMatch(k -> s(set, k) != null && s(set, k).equals(s(x, k))));
        }
        String uniq = r.o("uniq", null);
        if (uniq != null && s(set, uniq) != null) {
            JsonObject o = old;
            if (newest(l, x -> x != o && s(set, uniq).equals(s(x, uniq))) != null) return msg(false, "");
        }
        if (r.o.containsKey("stock") && old != null && !q.p("isOrpe").isEmpty()) return stock(old, q);
        String now = now();
        if (old == null) {
            old = set;
            set.addProperty("id", newId());
            set.addProperty("createDate", now);
            set.addProperty("publishDate", now);
            if (q.me != null) {
                set.add("createBy", ref(me(q)));
                set.add("updateBy", ref(me(q)));
            }
            for (String d : r.o("def", "").split(",")) {
                if (d.contains(":") && s(set, d.substring(0, d.indexOf(':'))) == null) put(set, d.substring(0, d.indexOf(':')), d.substring(d.indexOf(':') + 1));
            }
            l.add(set);
            if (r.o.containsKey("link") && q.me != null && !nz(s(q.me, "roleNames")).contains("管理员")
                    && byId(t(r.coll), s(q.me, "userInfoId")) == null) {
                q.me.addProperty("userInfoId", s(set, "id"));
            }
        } else {
            merge(old, set);
            for (String k : unset) remove(old, k);
        }
        String[] yes = r.o("yes", "").split(":");
        if (yes.length == 2) old.addProperty(yes[0], s(old, yes[1]) == null ? "否" : "是");
        old.addProperty("updateDate", now);
        return msg(true, s(old, "id"));
    }

    /** Stock in (isOrpe=0) or out (1) of the amount in remarks, with a log row. */
    JsonElement stock(JsonObject item, Req q) {
        long have = num(s(item, "num")), amount = num(q.p("remarks"));
        boolean out = q.p("isOrpe").equals("1");
        if (out && amount > have) return msg(false, "出库数量不能大于当前库存!");
        item.addProperty("num", String.valueOf(out ? have - amount : have + amount));
        JsonObject log = new JsonObject();
        log.addProperty("id", newId());
        log.add("itemInfo", ref(s(item, "id")));
        log.addProperty("operType", out ? "出库" : "入库");
        log.addProperty("num", String.valueOf(amount));
        log.addProperty("itemType", s(item, "itemType.value"));
        log.addProperty("operDate", now());
        log.addProperty("createDate", now());
        log.add("createBy", ref(me(q)));
        t("itemLog").add(log);
        return msg(true, s(item, "id"));
    }

    JsonElement del(Route r, Req q) {
        String id = q.p("id");
        boolean gone = !id.isEmpty() && t(r.coll).removeIf(x -> id.equals(s(x, "id")));
        return msg(gone, gone ? "删除成功" : "数据不存在");
    }

    /** One record: by id or the other parameters (at least one must match a field), else status false. */
    JsonElement form(Route r, Req q) {
        JsonObject x = pick(r, q, t(r.coll));
        JsonObject d = x == null ? new JsonObject() : decorate(r, x);
        if (x == null) fill(d, r.o("fill", ""));
        if (r.o.containsKey("dto")) {
            JsonObject w = new JsonObject();
            w.add("dto", d);
            d = w;
        }
        JsonObject o = data(d);
        if (x == null) {
            o.addProperty("status", false);
            o.addProperty("message", "暂无数据");
        }
        return o;
    }

    JsonObject pick(Route r, Req q, List<JsonObject> l) {
        JsonObject best = null;
        for (JsonObject x : l) if (keep(decorate(r, x), r, q) > (r.o.containsKey("me") ? -1 : 0)) best = x;
        return best;
    }

    /** Yearly figures packed as "period#itemDictId=value,..." in one field of a record. */
    JsonElement items(Route r, Req q) {
        String coll = r.coll.equals("@type") ? q.p("type") : r.coll;
        JsonObject x = pick(r, q, t(coll));
        JsonArray rows = new JsonArray();
        String packed = x == null ? null : s(x, r.o("f", "remarks"));
        for (String part : packed == null ? new String[0] : packed.split(",")) {
            int h = part.indexOf('#'), e = part.indexOf('=');
            if (h < 0 || e < h) continue;
            JsonObject row = new JsonObject();
            row.add("item", ref(part.substring(h + 1, e)));
            row.addProperty("period", part.substring(0, h));
            row.addProperty("value", part.substring(e + 1));
            fix(row, 2);
            rows.add(row);
        }
        return data(rows);
    }

    /** Lists: the rows of the route's kind, filtered, newest first, paged, in the reader's envelope. */
    JsonElement list(Route r, Req q) {
        for (String f : r.o("q", "").split(",")) {
            String v = f.substring(f.indexOf(':') + 1);
            if (f.contains(":")) q.p.putIfAbsent(f.substring(0, f.indexOf(':')), v.equals("@me") ? me(q) : v);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : source(r, q)) {
            JsonObject o = r.kind.equals("list") ? decorate(r, x) : x;
            if (keep(o, r, q) >= 0) rows.add(o);
        }
        if (!r.kind.equals("split")) Collections.reverse(rows);
        rows.sort(Comparator.comparing((JsonObject o) -> nz(s(o, "createDate"))).reversed());
        if (r.kind.equals("match")) rows.sort(Comparator.comparing((JsonObject o) -> -o.get("matchScore").getAsDouble()));
        if (r.o.containsKey("asc")) Collections.reverse(rows);
        if (r.api.endsWith("findCountByuser")) {
            JsonObject c = new JsonObject();
            c.addProperty("remarks", String.valueOf(rows.stream().filter(o -> "在线".equals(s(o, "status"))).count()));
            JsonArray a = new JsonArray();
            a.add(c);
            return data(a);
        }
        return page(r, q, rows, rows.size());
    }

    JsonObject page(Route r, Req q, List<JsonObject> rows, int count) {
        long size = num(q.p("pageSize")), no = Math.max(1, num(q.p("pageNo")));
        JsonArray pg = new JsonArray();
        for (int i = 0; i < rows.size(); i++) if (size <= 0 || i >= (no - 1) * size && i < no * size) pg.add(rows.get(i));
        if (r.o.containsKey("arr")) return data(pg);
        if (r.o.containsKey("wrapv")) {
            JsonObject w = new JsonObject();
            w.add(r.o("wrapv", ""), pg);
            return data(w);
        }
        JsonObject d = new JsonObject();
        d.addProperty("count", count);
        d.addProperty("pageNo", no);
        d.addProperty("pageSize", size <= 0 ? count : size);
        d.add("list", pg);
        JsonObject o = d.deepCopy();
        o.addProperty("status", true);
        o.addProperty("message", "");
        o.add("data", d);
        return o;
    }

    /** The rows a list works on, before filtering. */
    List<JsonObject> source(Route r, Req q) {
        List<JsonObject> rows = new ArrayList<>();
        String wrap = r.o("wrap", null);
        switch (r.kind) {
            case "dir": {
                String ut = r.o("ut", "").equals("@type") ? q.p("type") : r.o("ut", ""), on = r.o("on", "userInfo.id"), co = r.o("co", "companyInfo");
                for (JsonObject ui : t("userInfo")) {
                    String uid = s(ui, "id");
                    if (!ut.equals(s(ui, "type"))) continue;
                    if (r.o.containsKey("own") && !nz(s(q.me, "roleNames")).contains("管理员") && !uid.equals(s(q.me, "userInfoId"))) continue;
                    JsonObject d = newest(t(r.coll), x -> uid.equals(s(x, on)));
                    JsonObject c = newest(t("companyInfo"), x -> uid.equals(s(x, "userInfo.id")));
                    JsonObject row = d == null ? new JsonObject() : d.deepCopy();
                    if (d == null) row.addProperty("id", "");
                    row.add("createDate", ui.get("createDate"));
                    row.add("userInfo", ref(uid));
                    row.add(co, c == null ? new JsonObject() : ref(s(c, "id")));
                    if (!row.has("area") && c != null && c.has("area")) row.add("area", c.get("area").deepCopy());
                    rows.add(decorate(r, row));
                }
                return rows;
            }
            case "sup": {
                String k = r.o("k", r.coll);
                for (JsonObject x : t(r.coll)) {
                    String id = s(x, "id");
                    JsonObject row = new JsonObject(), h = newest(t("handling"), y -> id.equals(s(y, k + ".id")));
                    row.addProperty("id", id);
                    row.add("createDate", x.get("createDate"));
                    row.addProperty("title", s(x, r.o("t", "name")));
                    row.add(k, ref(id));
                    row.addProperty("status", h == null ? "待处理" : s(h, "status"));
                    if (h != null) for (String f : new String[]{"whether", "replyContent"}) if (h.has(f)) row.add(f, h.get(f));
                    row = decorate(r, row);
                    row.addProperty("remarks", nz(s(row, k + ".area.remarks")));
                    rows.add(row);
                }
                return rows;
            }
            case "users": {
                Set<String> online = new HashSet<>(sessions.values());
                for (JsonObject u : t("user")) {
                    JsonObject row = new JsonObject();
                    for (String f : new String[]{"id", "name", "photo", "createDate"}) if (u.has(f)) row.add(f, u.get(f));
                    String a = areaName(s(u, "area.id"));
                    row.addProperty("address", a.isEmpty() ? nz(s(u, "address")) : a);
                    row.addProperty("status", online.contains(s(u, "id")) ? "在线" : "离线");
                    rows.add(row);
                }
                return rows;
            }
            case "match": {
                JsonObject x = byId(t(r.coll), q.p("id"));
                String[] on = r.o("on", "").split(",");
                for (JsonObject y : t(r.coll)) {
                    if (x == null || y == x || nz(s(x, "type")).equals(s(y, "type"))) continue;
                    int hit = 0;
                    for (String f : on) {
                        String a = s(x, f), b = s(y, f);
                        if (a != null && b != null && (f.endsWith("area.id") ? a.startsWith(b) || b.startsWith(a) : a.equals(b))) hit++;
                    }
                    if (hit == 0) continue;
                    JsonObject row = decorate(r, y);
                    row.addProperty("matchScore", Math.round(1000.0 * hit / on.length) / 1000.0);
                    rows.add(row);
                }
                q.p.remove("id");
                q.p.remove("status");
                return rows;
            }
            case "split": {
                JsonObject x = byId(t(r.coll), q.p("highQuality.id"));
                String[] years = x == null ? new String[0] : nz(s(x, "year")).split(","), area = x == null ? new String[0] : nz(s(x, "area")).split(",");
                for (int i = 0; i < years.length; i++) {
                    JsonObject row = new JsonObject();
                    row.addProperty("year", years[i]);
                    row.addProperty("area", i < area.length ? area[i] : "");
                    rows.add(row);
                }
                q.p.clear();
                return rows;
            }
            default:
                for (JsonObject x : t(r.coll)) {
                    if (wrap == null) {
                        rows.add(x);
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("id", s(x, "id"));
                    row.add("createDate", x.get("createDate"));
                    row.add(wrap, ref(s(x, "id")));
                    rows.add(row);
                }
                return rows;
        }
    }

    /** -1 if the row fails a filter, else how many filters it matched (fields it lacks are ignored). */
    int keep(JsonObject row, Route r, Req q) {
        String me = me(q);
        int hits = 0;
        if (r.o.containsKey("me") && !me.equals(s(row, r.o("me", "")))) return -1;
        String in = r.o("in", null);
        if (in != null) {
            String[] a = in.split(":");
            if (t(a[1]).stream().noneMatch(y -> me.equals(s(y, a[3])) && nz(s(y, a[2])).equals(s(row, a[0])))) return -1;
        }
        for (Map.Entry<String, String> e : q.p.entrySet()) {
            String k = e.getKey(), v = e.getValue();
            if (v.isEmpty() || SKIP.contains(k)) continue;
            String kw = r.map("kw", k);
            if (kw != null) {
                if (Arrays.stream(kw.split("\\|")).noneMatch(f -> nz(s(row, f)).contains(v))) return -1;
                hits++;
                continue;
            }
            String path = r.map("as", k);
            if (path == null) path = k;
            if (path.equals("-")) continue;
            if (path.equals("@expired")) {
                if (v.equals("1") && nz(s(row, "endDate")).compareTo(now().substring(0, 10)) >= 0) return -1;
                continue;
            }
            if (path.equals("@price")) {
                // price1..price5: 1元以下, 1~2元, 2~3元, 3~5元, 5元以上
                double[] b = {0, 1, 2, 3, 5, Double.MAX_VALUE};
                int n = v.charAt(v.length() - 1) - '0';
                double p = Double.parseDouble(nz(s(row, "price")).isEmpty() ? "0" : s(row, "price"));
                if (n < 1 || n > 5 || p < b[n - 1] || p >= b[n]) return -1;
                hits++;
                continue;
            }
            String want = v.equals("my") ? me : v;
            if (v.equals("my")) path = "createBy.id";
            String have = s(row, path);
            if (have == null && r.map("as", k) != null) return -1;
            if (have == null) continue;
            String last = path.substring(path.lastIndexOf('.') + 1);
            boolean ok = path.endsWith("area.id") ? have.startsWith(want) : TEXT.contains(last) ? have.contains(want) : have.equals(want);
            if (!ok) return -1;
            hits++;
        }
        return hits;
    }

    /** A copy of a record as a reader gets it: counts, joined company, references resolved, skeleton. */
    JsonObject decorate(Route r, JsonObject x) {
        JsonObject o = x.deepCopy();
        String cp = r.o("copy", null), co = r.o("co", null);
        if (co != null && !o.has(co)) {
            JsonObject c = newest(t("companyInfo"), y -> nz(s(o, "userInfo.id")).equals(s(y, "userInfo.id")));
            if (c != null) o.add(co, ref(s(c, "id")));
        }
        counts(r, o, s(o, "id"));
        fix(o, 3);
        if (cp != null && !o.has(cp.split(":")[1]) && at(o, cp.split(":")[0]) != null) o.add(cp.split(":")[1], at(o, cp.split(":")[0]).deepCopy());
        if (!nz(s(o, "fNote")).isEmpty() && o.has("fid")) o.getAsJsonObject("fid").addProperty("name", s(o, "fNote"));
        fill(o, r.o("fill", ""));
        return o;
    }

    JsonObject counts(Route r, JsonObject o, String id) {
        for (String spec : (r.o("cnt", "") + "," + r.o("sum", "")).split(",")) {
            String[] a = spec.split(":");
            if (a.length < 3) continue;
            long n = 0;
            for (JsonObject y : t(a[1])) if (id != null && id.equals(s(y, a[2]))) n += a.length > 3 ? num(s(y, a[3])) : 1;
            if (a.length > 3) o.addProperty(a[0], String.valueOf(n));
            else o.addProperty(a[0], n);
        }
        return o;
    }

    /**
     * Resolves references in place: a nested object with an id gets the record (or area, or
     * dictionary row) of that id, one with a userId the name and photo of that user or group;
     * a dictionary object with only label or value gets the other; passwords are dropped.
     */
    void fix(JsonObject o, int depth) {
        o.remove("password");
        for (String k : new ArrayList<>(o.keySet())) {
            JsonElement v = o.get(k);
            if (v.isJsonArray()) for (JsonElement e : v.getAsJsonArray()) if (e.isJsonObject()) fix(e.getAsJsonObject(), depth - 1);
            if (!v.isJsonObject() || depth <= 0) continue;
            JsonObject c = v.getAsJsonObject();
            String id = s(c, "id"), uid = s(c, "userId");
            JsonObject f = id != null && !id.isEmpty() ? find(id) : null;
            if (f != null) {
                JsonObject m = f.deepCopy();
                m.remove("createBy");
                m.remove("updateBy");
                for (String ck : c.keySet()) if (!m.has(ck)) m.add(ck, c.get(ck));
                o.add(k, c = m);
            } else if (uid != null && (f = find(uid)) != null) {
                for (String ck : new String[]{"name", "photo"}) if (f.has(ck)) c.add(ck, f.get(ck));
                if (t("groupInfo").contains(f)) c.addProperty("groupId", uid);
            }
            if (c.has("label") && !c.has("value")) c.add("value", c.get("label"));
            if (c.has("value") && !c.has("label")) c.add("label", c.get("value"));
            fix(c, depth - 1);
        }
    }

    static void fill(JsonObject o, String paths) {
        for (String p : paths.split(",")) {
            if (p.isEmpty()) continue;
            JsonObject c = o;
            for (String k : p.split("\\.")) {
                JsonElement e = c.get(k);
                if (e == null || e.isJsonNull()) c.add(k, e = new JsonObject());
                if (!e.isJsonObject()) break;
                c = e.getAsJsonObject();
            }
        }
    }

    // ------------------------------------------------------------------ special handlers

    JsonElement auth(Route r, Req q) {
        String api = r.api;
        JsonObject u = q.me;
        switch (r.kind) {
            case "login": {
                String name = q.p("username");
                u = newest(t("user"), x -> name.equals(s(x, "loginName")));
                if (u == null) u = newest(t("user"), x -> name.equals(s(x, "mobile")));
                if (u == null || !q.p("password").equals(s(u, "password"))) return msg(false, "用户名或密码错误");
                String tok = newId();
                sessions.put(tok, s(u, "id"));
                q.setCookie = "JSESSIONID=" + tok;
                JsonObject d = new JsonObject();
                d.addProperty("session", q.setCookie);
                for (String f : new String[]{"id", "name", "roleNames", "cjquery", "mobile", "remarks"}) d.addProperty(f, nz(s(u, f)));
                JsonObject o = data(d);
                o.addProperty("message", "登录成功");
                return o;
            }
            case "logout":
                if (q.token != null) sessions.remove(q.token);
                return msg(true, "退出成功");
            case "register": {
                String ln = q.p("loginName"), mobile = q.p("mobile");
                if (ln.isEmpty() || q.p("password").isEmpty()) return msg(false, "请填写用户名和密码");
                JsonObject old = newest(t("user"), x -> ln.equals(s(x, "loginName")));
                if (r.o.containsKey("phone")) {
                    JsonObject sms = newest(t("smsCode"), x -> mobile.equals(s(x, "phone")) && "true".equals(s(x, "verified")));
                    if (sms == null) return msg(false, "请先验证手机号码");
                    sms.addProperty("verified", "used");
                    if (old != null) {
                        old.addProperty("password", q.p("password"));
                        return msg(true, s(old, "id"));
                    }
                } else if (old != null) return msg(false, "用户名已存在");
                u = new JsonObject();
                u.addProperty("id", newId());
                for (String f : new String[]{"loginName", "name", "password", "mobile"}) u.addProperty(f, q.p(f));
                if (!q.p("area.id").isEmpty()) u.add("area", ref(q.p("area.id")));
                List<String> roles = new ArrayList<>();
                for (String role : q.p("role.remarks").split(",")) {
                    JsonElement n = seed.getAsJsonObject("roles").get(role.trim());
                    if (n != null) roles.add(n.getAsString());
                }
                u.addProperty("roleNames", roles.isEmpty() ? "其他" : String.join(",", roles));
                u.addProperty("cjquery", "0");
                u.addProperty("remarks", "");
                u.addProperty("photoStatus", "1");
                u.addProperty("createDate", now());
                t("user").add(u);
                return msg(true, s(u, "id"));
            }
            case "sendMsg": {
                String phone = q.p("phone");
                // Unlike a real verification service, nothing is sent to the phone: the six-digit
                // code is only stored for valiCode and handed back in data.code and in the message
                // text.
                String tok = newId(), code = String.format("%06d", rnd.nextInt(1000000));
                sessions.put(tok, "");
                JsonObject d = new JsonObject();
                d.addProperty("session", "JSESSIONID=" + tok);
                if (phone.isEmpty()) {
                    d.addProperty("message", "请输入手机号码");
                    return withData(msg(false, "请输入手机号码"), d);
                }
                JsonObject rec = new JsonObject();
                rec.addProperty("id", newId());
                rec.addProperty("phone", phone);
                rec.addProperty("code", code);
                rec.addProperty("verified", "false");
                rec.addProperty("createDate", now());
                t(r.coll).add(rec);
                d.addProperty("code", code);
                d.addProperty("message", "验证码已发送：" + code);
                return withData(msg(true, "验证码已发送"), d);
            }
            case "valiCode": {
                String phone = q.p("phone");
                JsonObject rec = newest(t(r.coll), x -> phone.equals(s(x, "phone")));
                String m = rec == null ? "请先获取验证码" : !q.p("verifyNum").equals(s(rec, "code")) ? "验证码错误" : "验证成功";
                if (m.equals("验证成功")) rec.addProperty("verified", "true");
                JsonObject d = new JsonObject();
                d.addProperty("message", m);
                return withData(msg(m.equals("验证成功"), m), d);
            }
            case "account": {
                if (api.endsWith("modifyPwd")) {
                    if (!q.p("oldPassword").equals(s(u, "password"))) return msg(false, "原密码不正确");
                    if (q.p("newPassword").isEmpty()) return msg(false, "请输入新密码");
                    u.addProperty("password", q.p("newPassword"));
                    return msg(true, "密码修改成功");
                }
                String field = q.p("type").equals("mobile") ? "mobile" : "idCard";
                u = newest(t("user"), x -> q.p("vl").equals(s(x, field)) && q.p("name").equals(s(x, "name")));
                if (u == null || q.p("vl").isEmpty()) return msg(false, "未找到匹配的用户信息");
                if (!api.endsWith("updateUserByIdCard")) return msg(true, "验证通过");
                if (q.p("password").isEmpty()) return msg(false, "请输入新密码");
                u.addProperty("password", q.p("password"));
                return msg(true, "密码重置成功");
            }
            case "me": {
                JsonObject d = new JsonObject();
                String ui = byId(t("userInfo"), s(u, "userInfoId")) == null ? "" : s(u, "userInfoId");
                if (api.endsWith("getUserInfoId")) return msg(true, ui);
                if (api.endsWith("customerType")) return withData(msg(true, ""), new JsonPrimitive(u.has("customerType") ? s(u, "customerType") : "2"));
                if (api.endsWith("isPhoto")) {
                    d.addProperty("isphoto", !nz(s(u, "personPhoto")).isEmpty());
                    d.addProperty("status", u.has("photoStatus") ? s(u, "photoStatus") : "1");
                    d.addProperty("message", "");
                } else if (api.endsWith("getUserRoleAndInfo")) {
                    d.addProperty("roleNames", nz(s(u, "roleNames")));
                    // a consumer's base information is the preferences that ConsumerActivity saves
                    d.addProperty("no", String.valueOf(!ui.isEmpty() || newest(t("sysUserPreferences"), x -> me(q).equals(s(x, "user.id"))) != null));
                } else if (api.endsWith("getCurrentUserId")) {
                    for (String f : new String[]{"id", "name", "roleNames"}) d.addProperty(f, nz(s(u, f)));
                    d.addProperty("apparea", nz(s(u, "area.id")));
                } else {
                    d = u.deepCopy();
                    fix(d, 2);
                }
                return data(d);
            }
            case "setme": {
                for (Map.Entry<String, String> e : q.p.entrySet()) if (!e.getKey().equals("id") && !e.getValue().isEmpty()) put(u, e.getKey(), e.getValue());
                for (String d : r.o("def", "").split(",")) if (d.contains(":")) put(u, d.substring(0, d.indexOf(':')), d.substring(d.indexOf(':') + 1));
                return msg(true, "保存成功");
            }
            case "delme":
                t("user").remove(u);
                sessions.values().removeIf(v -> v.equals(s(q.me, "id")));
                return msg(true, "注销成功");
            default:
                return msg(false, "接口不存在：" + api);
        }
    }

    JsonElement area(Route r, Req q) {
        String api = r.api;
        if (api.endsWith("subTree")) {
            String pid = q.p("pid").isEmpty() ? "CHINA" : q.p("pid");
            JsonArray a = new JsonArray();
            for (String id : areas.keySet()) if (parent(id).equals(pid)) a.add(areaObj(id));
            return data(a);
        }
        if (api.endsWith("getAreaName")) {
            String id = q.p("id");
            if (!areas.containsKey(id)) return msg(false, "地区不存在");
            JsonObject d = new JsonObject();
            String[] names = {"province", "city", "county", "town", "village"};
            int[] len = {2, 4, 6, 8, 10};
            for (int i = 0; i < 5 && id.length() >= len[i]; i++) d.addProperty(names[i], areas.get(i == 4 ? id : id.substring(0, len[i])));
            return data(d);
        }
        if (api.endsWith("findId")) {
            String text = q.p("remarks"), best = null;
            for (String id : areas.keySet()) {
                String full = areaName(id), shortName = full.replaceAll("[省市区县]", "");
                if ((text.contains(full) || text.replaceAll("[省市区县]", "").contains(shortName)) && (best == null || id.length() > best.length())) best = id;
            }
            return best == null ? msg(false, "暂未开通当前地区") : msg(true, best);
        }
        String home = nz(s(q.me, "area.id"));
        home = home.length() >= 4 ? home.substring(0, 4) : areas.keySet().stream().filter(id -> id.length() == 4).findFirst().orElse("");
        JsonObject d = new JsonObject();
        d.add("area", areaObj(home));
        JsonArray a = new JsonArray();
        for (String id : areas.keySet()) if (parent(id).equals(home)) a.add(areaObj(id));
        d.add("areaList", a);
        return data(d);
    }

    static String parent(String id) {
        return id.length() <= 2 ? "CHINA" : id.substring(0, id.length() >= 10 ? 8 : id.length() - 2);
    }

    /** Full name of an area, province down to the area itself. */
    String areaName(String id) {
        if (id == null || !areas.containsKey(id)) return "";
        return (id.length() > 2 ? areaName(parent(id)) : "") + areas.get(id);
    }

    JsonObject areaObj(String id) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("name", areas.getOrDefault(id, ""));
        a.addProperty("parentId", parent(id));
        a.addProperty("remarks", areaName(id));
        return a;
    }

    JsonElement supplyKinds(String kind) {
        JsonObject d = new JsonObject();
        d.add("varietyList", dicts.getOrDefault(kind + "品种", new JsonArray()).deepCopy());
        d.add("specList", dicts.getOrDefault(kind + "规格", new JsonArray()).deepCopy());
        return data(d);
    }

    /** Stores each uploaded file and answers the path(s) under which it is served, "|"-joined. */
    JsonElement upload(Req q) {
        if (q.data.isEmpty()) return msg(false, "未收到文件");
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < q.data.size(); i++) {
            String name = q.names.get(i).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
            String p = "/userfiles/" + newId().substring(0, 12) + "/" + (name.isEmpty() ? "file" : name);
            files.put(p, q.data.get(i));
            paths.add(p);
        }
        JsonObject o = msg(true, "上传成功");
        o.addProperty("path", String.join("|", paths));
        return o;
    }

    JsonElement weather(Route r, Req q) {
        String name = q.p("cityName"), code = q.p("cityId");
        for (JsonObject w : t("weather")) {
            String city = s(w, "cityName");
            if (r.api.startsWith("f/") ? code.equals(s(w, "cityCode")) : !name.isEmpty() && (name.contains(city) || city.contains(name.replaceAll("[市区县]$", "")))) {
                JsonObject d = w.deepCopy();
                if (r.api.startsWith("a/")) d.remove("forecast");
                return data(d);
            }
        }
        return msg(false, "暂未开通当前城市的天气查询功能");
    }

    /** The credit service's tax-credit rows of the company with this credit code: {code:200,msg,data:{data:{redInfo:[[{value}]]}}}. */
    JsonElement redInfo(Route r, Req q) {
        JsonArray rows = new JsonArray();
        for (JsonObject x : t(r.coll)) {
            if (!q.p("code").equals(s(x, "code"))) continue;
            JsonArray row = new JsonArray();
            for (JsonElement v : x.getAsJsonArray("values")) {
                JsonObject c = new JsonObject();
                c.add("value", v);
                row.add(c);
            }
            rows.add(row);
        }
        JsonObject d = new JsonObject(), o = new JsonObject();
        d.add("redInfo", rows);
        o.addProperty("code", 200);
        o.addProperty("msg", "");
        o.add("data", withData(new JsonObject(), d));
        return o;
    }

    /** Praise toggles (toggle) and "did I praise it" (has) on the key parameter. */
    JsonElement praise(Route r, Req q) {
        String k = r.o("k", "id"), v = q.p(k), me = me(q);
        JsonObject x = newest(t(r.coll), y -> v.equals(s(y, k)) && me.equals(s(y, "user.id")));
        if (r.kind.equals("has")) return withData(msg(true, ""), new JsonPrimitive(x != null));
        if (x != null) {
            t(r.coll).remove(x);
            return msg(true, "已取消点赞");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", newId());
        put(p, k, v);
        p.add("user", ref(me));
        p.addProperty("createDate", now());
        t(r.coll).add(p);
        return msg(true, "点赞成功");
    }

    /**
     * Robot and help questions: the question (remarks "ask") and the answer of the closest help
     * document (remarks "answer"), each a message of the history, text in question.
     */
    JsonElement ask(Route r, Req q) {
        String question = q.p("question");
        if (question.isEmpty()) return msg(false, "请输入问题");
        JsonObject best = null;
        long top = 1;
        for (JsonObject d : t("helpdocument")) {
            String dq = nz(s(d, "question"));
            long n = question.chars().distinct().filter(c -> dq.indexOf(c) >= 0 && !Character.isWhitespace(c) && "？?，。！".indexOf(c) < 0).count();
            if (n > top && s(d, "answer") != null) {
                top = n;
                best = d;
            }
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("id", newId());
        rec.addProperty("question", question);
        rec.addProperty("remarks", "ask");
        rec.add("createBy", ref(me(q)));
        rec.addProperty("createDate", now());
        t(r.coll).add(rec);
        JsonObject ans = rec.deepCopy();
        ans.addProperty("id", newId());
        ans.addProperty("question", best == null ? seed.get("robot").getAsString() : s(best, "answer"));
        ans.addProperty("remarks", "answer");
        t(r.coll).add(ans);
        return msg(true, s(rec, "id"));
    }

    /** The session user's own shop: {userInfo, companyInfo, monopolyShop}. */
    JsonElement shopForm(Req q) {
        String ui = nz(s(q.me, "userInfoId"));
        JsonObject u = byId(t("userInfo"), ui);
        if (u == null) return withData(msg(false, "暂无数据"), new JsonObject());
        JsonObject d = new JsonObject(), c = newest(t("companyInfo"), x -> ui.equals(s(x, "userInfo.id"))),
                m = newest(t("monopolyShop"), x -> ui.equals(s(x, "userInfo.id")));
        d.add("userInfo", ref(ui));
        d.add("companyInfo", c == null ? new JsonObject() : ref(s(c, "id")));
        d.add("monopolyShop", m == null ? new JsonObject() : ref(s(m, "id")));
        fix(d, 3);
        fill(d, "userInfo.area,companyInfo.area,companyInfo.businessnature,companyInfo.rating,monopolyShop");
        return data(d);
    }

    /** Friends, invitations, groups and messages, all relative to the session user. */
    JsonElement chat(Route r, Req q) {
        String me = me(q), api = r.api, g = q.p("groupId.id");
        List<JsonObject> l = t(r.coll);
        switch (api.substring(api.indexOf('/') + 1)) {
            case "friendInfo/delete": {
                String f = q.p("fid.userId");
                l.removeIf(x -> pair(x, me, f) || pair(x, f, me));
                return msg(true, "删除成功");
            }
            case "friendInfo/saveNote":
                for (JsonObject x : l) if (pair(x, me, q.p("fid.userId"))) x.addProperty("fNote", q.p("fNote"));
                return msg(true, "保存成功");
            case "gmember/loginUExit":
            case "gmember/updateExit": {
                String who = api.endsWith("loginUExit") ? me : q.p("uid.userId");
                boolean gone = l.removeIf(x -> g.equals(s(x, "groupId.id")) && who.equals(s(x, "uid.userId")));
                return msg(gone, gone ? "操作成功" : "不在该群中");
            }
            case "groupInfo/save": {
                if (q.p("name").isEmpty()) return msg(false, "请输入群名称");
                JsonObject x = new JsonObject();
                x.addProperty("id", newId());
                x.addProperty("name", q.p("name"));
                x.addProperty("photo", q.p("photo"));
                x.add("createBy", ref(me));
                x.addProperty("createDate", now());
                l.add(x);
                join(s(x, "id"), me);
                return msg(true, s(x, "id"));
            }
            case "gxtapp/isManager": {
                JsonObject x = byId(l, g);
                return withData(msg(true, ""), new JsonPrimitive(x != null && me.equals(s(x, "createBy.id"))));
            }
            case "invatation/save": {
                String type = q.p("type"), to = q.p("accepter.userId"), from = q.p("sender.userId").isEmpty() ? me : q.p("sender.userId");
                if (type.equals("0") && to.equals(me)) return msg(false, "不能添加自己为好友");
                if (type.equals("0") ? friends(me, to) : member(to, from)) return msg(false, type.equals("0") ? "对方已是您的好友" : "已在该群中");
                if (newest(l, x -> "0".equals(s(x, "status")) && type.equals(s(x, "type")) && to.equals(s(x, "accepter.userId")) && from.equals(s(x, "sender.userId"))) != null) {
                    return msg(false, "请求已发送，请等待处理");
                }
                JsonObject x = new JsonObject();
                x.addProperty("id", newId());
                x.addProperty("type", type);
                x.addProperty("status", "0");
                put(x, "accepter.userId", to);
                put(x, "sender.userId", from);
                if (!q.p("inviter.userId").isEmpty()) put(x, "inviter.userId", q.p("inviter.userId"));
                x.add("createBy", ref(me));
                x.addProperty("createDate", now());
                l.add(x);
                return msg(true, "请求已发送");
            }
            case "invatation/listData": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject x : l) {
                    if (!"0".equals(s(x, "status")) || !q.p("type").equals(s(x, "type"))) continue;
                    JsonObject grp = byId(t("groupInfo"), s(x, "accepter.userId"));
                    boolean mine = "0".equals(s(x, "type")) ? me.equals(s(x, "accepter.userId"))
                            : x.has("inviter") ? me.equals(s(x, "sender.userId")) : grp != null && me.equals(s(grp, "createBy.id"));
                    if (mine) rows.add(0, decorate(r, x));
                }
                return page(r, q, rows, rows.size());
            }
            case "invatation/update": {
                JsonObject x = byId(l, q.p("id"));
                if (x == null) return msg(false, "请求不存在");
                x.addProperty("status", q.p("status"));
                if (!q.p("status").equals("1")) return msg(true, "已拒绝");
                String from = s(x, "sender.userId"), to = s(x, "accepter.userId");
                if ("0".equals(s(x, "type"))) {
                    if (!friends(from, to)) {
                        friend(from, to);
                        friend(to, from);
                    }
                } else join(to, from);
                return msg(true, "已同意");
            }
            case "messageInfo/save": {
                String to = q.p("accepter.userId"), content = q.p("messageDetail.content");
                if (content.isEmpty() || to.isEmpty() && g.isEmpty()) return msg(false, "消息不能为空");
                JsonObject x = new JsonObject();
                x.addProperty("id", newId());
                put(x, "sender.userId", me);
                if (!g.isEmpty()) x.add("groupId", ref(g));
                else put(x, "accepter.userId", to);
                put(x, "messageDetail.id", newId());
                put(x, "messageDetail.content", content);
                x.addProperty("read", "0");
                x.addProperty("createDate", now());
                l.add(x);
                return msg(true, s(x, "id"));
            }
            case "messageInfo/getNewMsgRefreshList": {
                String to = q.p("accepter.userId");
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject x : l) {
                    if (g.isEmpty() ? !x.has("groupId") && (pairMsg(x, me, to) || pairMsg(x, to, me)) : g.equals(s(x, "groupId.id"))) all.add(x);
                }
                int n = all.size(), size = Math.max(1, (int) Math.min(Integer.MAX_VALUE, num(q.p("pageSize")) <= 0 ? 10 : num(q.p("pageSize"))));
                int no = (int) Math.max(1, num(q.p("pageNo"))), to2 = Math.max(0, n - (no - 1) * size);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject x : all.subList(Math.max(0, to2 - size), to2)) {
                    JsonObject o = decorate(r, x);
                    o.addProperty("remarks", me.equals(s(x, "sender.userId")) ? "ask" : "answer");
                    if ("answer".equals(s(o, "remarks"))) x.addProperty("read", "1");
                    rows.add(o);
                }
                JsonObject d = new JsonObject();
                d.addProperty("count", n);
                d.addProperty("pageNo", no);
                d.addProperty("pageSize", size);
                JsonArray a = new JsonArray();
                rows.forEach(a::add);
                d.add("list", a);
                return data(d);
            }
            case "messageInfo/getAllMsgRefresh": {
                Map<String, JsonObject> last = new LinkedHashMap<>();
                for (JsonObject x : l) {
                    String gid = s(x, "groupId.id"), from = s(x, "sender.userId"), to = s(x, "accepter.userId");
                    if (gid != null ? member(gid, me) : me.equals(from) || me.equals(to)) last.put(gid != null ? gid : me.equals(from) ? to : from, x);
                }
                List<JsonObject> rows = new ArrayList<>();
                for (Map.Entry<String, JsonObject> e : last.entrySet()) {
                    JsonObject x = e.getValue().deepCopy();
                    x.remove("sender");
                    x.remove("accepter");
                    if (!x.has("groupId")) put(x, "sender.userId", e.getKey());
                    rows.add(decorate(r, x));
                }
                rows.sort(Comparator.comparing((JsonObject o) -> nz(s(o, "createDate"))).reversed());
                JsonArray a = new JsonArray();
                rows.forEach(a::add);
                return data(a);
            }
            case "gxtUserInfo/listData": {
                String name = q.p("name");
                List<JsonObject> rows = new ArrayList<>();
                boolean groups = q.p("remarks").equals("group");
                for (JsonObject x : t(groups ? "groupInfo" : "user")) {
                    String id = s(x, "id");
                    if (id.equals(me) || !nz(s(x, "name")).contains(name) && !id.equals(name) && !name.equals(s(x, "mobile")) && !name.equals(s(x, "loginName"))) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("id", id);
                    row.addProperty("name", s(x, "name"));
                    if (x.has("photo")) row.add("photo", x.get("photo"));
                    boolean asked = newest(t("invatation"), y -> "0".equals(s(y, "status")) && id.equals(s(y, "accepter.userId")) && me.equals(s(y, "sender.userId"))) != null;
                    row.addProperty("status", (groups ? member(id, me) : friends(me, id)) ? (groups ? "已加入" : "已添加") : asked ? "已请求" : "未请求");
                    rows.add(row);
                }
                return page(r, q, rows, rows.size());
            }
            default:
                return msg(false, "接口不存在：" + api);
        }
    }

    static boolean pair(JsonObject x, String u, String f) {
        return u.equals(s(x, "uid.userId")) && f.equals(s(x, "fid.userId"));
    }

    static boolean pairMsg(JsonObject x, String from, String to) {
        return from.equals(s(x, "sender.userId")) && to.equals(s(x, "accepter.userId"));
    }

    boolean friends(String a, String b) {
        return t("friendInfo").stream().anyMatch(x -> pair(x, a, b));
    }

    void friend(String a, String b) {
        JsonObject x = new JsonObject();
        x.addProperty("id", newId());
        put(x, "uid.userId", a);
        put(x, "fid.userId", b);
        x.addProperty("createDate", now());
        t("friendInfo").add(x);
    }

    boolean member(String group, String user) {
        return t("gmember").stream().anyMatch(x -> group.equals(s(x, "groupId.id")) && user.equals(s(x, "uid.userId")));
    }

    void join(String group, String user) {
        JsonObject grp = byId(t("groupInfo"), group);
        if (grp == null || member(group, user)) return;
        JsonObject x = new JsonObject();
        x.addProperty("id", newId());
        x.add("groupId", ref(group));
        put(x, "uid.userId", user);
        x.addProperty("createId", s(grp, "createBy.id"));
        x.addProperty("createDate", now());
        t("gmember").add(x);
    }

    // ------------------------------------------------------------------ helpers

    List<JsonObject> t(String coll) {
        return db.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    /** Any record, area or dictionary row with this id. */
    JsonObject find(String id) {
        if (areas.containsKey(id)) return areaObj(id);
        if (dictIds.containsKey(id)) return dictIds.get(id);
        for (List<JsonObject> l : db.values()) for (JsonObject o : l) if (id.equals(s(o, "id"))) return o;
        return null;
    }

    static JsonObject byId(List<JsonObject> l, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject o : l) if (id.equals(s(o, "id"))) return o;
        return null;
    }

    static JsonObject newest(List<JsonObject> l, Predicate<JsonObject> p) {
        JsonObject best = null;
        for (JsonObject o : l) if (p.test(o)) best = o;
        return best;
    }

    /** The element at the dotted path, or null. */
    static JsonElement at(JsonElement o, String path) {
        for (String k : path.split("\\.")) o = o == null || !o.isJsonObject() ? null : o.getAsJsonObject().get(k);
        return o;
    }

    static String s(JsonElement o, String path) {
        o = at(o, path);
        return o == null || !o.isJsonPrimitive() ? null : o.getAsString();
    }

    static void put(JsonObject o, String path, String v) {
        String[] k = path.split("\\.");
        for (int i = 0; i < k.length - 1; i++) {
            if (!(o.get(k[i]) instanceof JsonObject)) o.add(k[i], new JsonObject());
            o = o.getAsJsonObject(k[i]);
        }
        o.addProperty(k[k.length - 1], v);
    }

    static void remove(JsonObject o, String path) {
        String[] k = path.split("\\.");
        for (int i = 0; i < k.length - 1 && o != null; i++) o = o.get(k[i]) instanceof JsonObject ? o.getAsJsonObject(k[i]) : null;
        if (o != null) o.remove(k[k.length - 1]);
    }

    static void merge(JsonObject dst, JsonObject src) {
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            if (e.getValue().isJsonObject() && dst.get(e.getKey()) instanceof JsonObject) merge(dst.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
            else dst.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    static JsonObject ref(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    static JsonObject msg(boolean status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject data(JsonElement d) {
        return withData(msg(true, ""), d);
    }

    static JsonObject withData(JsonObject o, JsonElement d) {
        o.add("data", d == null ? JsonNull.INSTANCE : d);
        return o;
    }

    static String me(Req q) {
        return q.me == null ? "" : nz(s(q.me, "id"));
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static long num(String s) {
        try {
            return (long) Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
