// Stand-in for the company directory behind the CAS and host servers: the accounts that can log in, kept in memory.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The accounts. A phone number may carry several accounts (an employee and a partner one). */
public class People {

    public record User(String uid, String username, String name, String mobile, boolean employee, String department,
                       String position, String office, String extension, String sex, String hired) {
        public String email() {
            return username + "@company.example";
        }
    }

    public static final List<User> ALL = new ArrayList<>();

    static {
        ALL.add(new User("10001", "zhangsan", "张三", "+8613800000001", true, "信息技术部", "工程师", "科技园 A 座 3F", "8001", "M", "2019-07-01"));
        ALL.add(new User("10002", "lisi", "李四", "+8613800000002", true, "人力资源部", "HRBP", "科技园 B 座 5F", "8002", "F", "2021-03-15"));
        ALL.add(new User("10003", "wangwu", "王五", "+8613800000003", true, "财务部", "会计", "科技园 A 座 6F", "8003", "M", "2016-09-01"));
        ALL.add(new User("20001", "p-wangwu", "王五 (合作伙伴)", "+8613800000003", false, "外部合作伙伴", "顾问", "", "", "M", "2024-01-02"));
        ALL.add(new User("10004", "zhaoliu", "赵六", "+8613800000004", true, "信息技术部", "产品经理", "科技园 A 座 3F", "8004", "F", "2023-05-08"));
        // One phone with four accounts: the login offers three and "more" (CommonDataSelectActivity).
        ALL.add(new User("10005", "sunqi", "孙七", "+8613800000005", true, "行政部", "行政专员", "科技园 B 座 1F", "8005", "M", "2020-11-02"));
        ALL.add(new User("20002", "p-sunqi", "孙七 (合作伙伴)", "+8613800000005", false, "外部合作伙伴", "顾问", "", "", "M", "2024-02-01"));
        ALL.add(new User("20003", "p-sunqi-lab", "孙七 (实验室)", "+8613800000005", false, "外部合作伙伴", "顾问", "", "", "M", "2024-03-01"));
        ALL.add(new User("20004", "p-sunqi-store", "孙七 (门店)", "+8613800000005", false, "外部合作伙伴", "顾问", "", "", "M", "2024-04-01"));
    }

    /** The user with another mobile number (a new work phone), in place of the old record. */
    public static synchronized User rebind(User user, String mobile) {
        User bound = new User(user.uid(), user.username(), user.name(), mobile, user.employee(), user.department(),
                user.position(), user.office(), user.extension(), user.sex(), user.hired());
        for (int i = 0; i < ALL.size(); i++) if (ALL.get(i).uid().equals(user.uid())) ALL.set(i, bound);
        return bound;
    }

    public static User byUsername(String username) {
        for (User u : ALL) if (u.username().equalsIgnoreCase(username)) return u;
        return null;
    }

    public static User byUid(String uid) {
        for (User u : ALL) if (u.uid().equals(uid)) return u;
        return null;
    }

    public static List<User> byPhone(String phone) {
        List<User> out = new ArrayList<>();
        for (User u : ALL) if (u.mobile().equals(phone)) out.add(u);
        return out;
    }

    /** Employees whose name, account, mail, department or phone contains the key. */
    public static List<User> search(String key) {
        List<User> out = new ArrayList<>();
        String k = key.toLowerCase(Locale.ROOT);
        if (k.isEmpty()) return out;
        for (User u : ALL) {
            if (!u.employee()) continue;
            if (u.username().contains(k) || u.name().contains(key) || u.email().contains(k)
                    || u.department().contains(key) || u.mobile().endsWith(k)) out.add(u);
        }
        return out;
    }
}
