/*
 * Stand-in for the app's REST backend (test and local-start use only): the in-memory records it
 * keeps. The seed part (settings, hospitals, departments, teams, users, products, news, banners)
 * is read from stubs/server/seed.json by Gson; everything else is created by requests.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Data {
    private Data() {
    }

    /** The whole seed file. Field names are the seed's JSON keys. */
    static final class Seed {
        Settings settings;
        List<Hospital> hospitals = new ArrayList<>();
        List<Department> departments = new ArrayList<>();
        List<Team> teams = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
    }

    static final class Settings {
        double signupBalance;             // credited to each new patient (a bill says so)
        float expirationSeconds;          // a taken mission not appraised by then goes back to the hall
        double urgentPrice;               // price of the "加急处理" action
        String servicePhone;              // the "联系客服" action dials it
        int showDoctorClient;             // show/doctor/client
        int dayStartHour, nightStartHour; // day products are charged from dayStartHour to nightStartHour
        int codeTtlSeconds;               // SMS code lifetime
        String uploadAccessKeyId, uploadSecret, wxAppId, wxPartnerId, wxKey;
        Map<String, String> ecgSdk;       // vendor ECG SDK settings handed out by user/ecgs/create
        List<String> archiveCategories;   // categoryStr by archive category 0..6
    }

    static final class Hospital {
        int id;
        String name;
    }

    static final class Department {
        int id, hospital_id;
        String name, sku, ecg_description, pic_description;
        boolean ecg, vailed;
        List<Object> template;            // served as JSON at files/templates/<id>.json
    }

    static final class Team {
        int id, department_id;
        String name;
        boolean ecg, pic;                 // which consultations it takes
        Set<Integer> doctors = new LinkedHashSet<>(), members = new LinkedHashSet<>(); // members are patients
    }

    static final class User {
        int id, type, gender, height, weight; // type 0 patient, 1 doctor
        String mobile, realname = "", birthday = "", avatar = "", contact = "", created_time;
        String medicalhistory = "", familyhistory = "", foodallergy = "", drugallergy = "", habit = "";
        String positionaltitle = "", speciality = "", summary = ""; // doctors
        String im_id, im_secret;          // set by im/token
        double balance;
    }

    static final class Product {
        int id, category;                 // 0 ECG, 1 picture, 2 recharge, 3 price difference (action)
        int department_id, slot;          // categories 0 and 1: slot 0 day, 1 night
        String name, action;
        double price, currprice;          // list price and charged price
    }

    static final class News {
        int id;
        String title, image, content, created_time;
    }

    static final class Banner {
        int id, news_id;
        String recommend_image;
    }

    /** An ECG (kind 0) or picture consultation (kind 1); both are doctor missions. */
    static final class Consult {
        int id, kind, user_id, team_id, department_id;
        int doctor_id;                    // 0 while nobody has taken it
        int status;                       // 0 open, 1 taken, 2 appraised, 3 closed
        int appraise_category;
        String created_time, receipt_time, appraise_time, appraise_description = "";
        long receiptMillis;
        double price;
        boolean urgent;
        String app_ecg_id;                // ECG
        String description = "", other = "", duration = ""; // picture
        List<String> pics = new ArrayList<>();
    }

    static final class Bp {
        int id, user_id, high, low, heartrate;
        String measuringtime, created_time;
    }

    static final class Archive {
        int id, user_id, category;
        String date, content, created_time;
        List<String> pics = new ArrayList<>();
    }

    static final class Bill {
        int id, user_id;
        String title, created_time;
        double price;                     // + credit, - charge
    }

    static final class Order {
        String orderid, prepayid, status, created_time;
        int user_id, product_id, count;
        double amount;
    }

    static final class Apply {
        int id, team_id, user_id, status; // 0 pending, 1 accepted, 2 rejected
        String created_time;
    }

    static final class Code {
        String code;
        long expires;
    }

    static final class Upload {
        byte[] bytes;
        String contentType;
    }
}
