/*
 * Lazily created singleton for NetWorkDataInfo records. As written, getDataList returns null and
 * neither addData overload stores anything.
 */
package renrolor;

import com.jd.jrapp.library.renrolor.bean.NetWorkDataInfo;

import java.util.List;

public class RenrolorDataManager {
    private static RenrolorDataManager instance;

    /**
     * Creates the instance on first use under the class lock. The second null check stops two
     * threads that both saw null from each creating an instance.
     */
    public static RenrolorDataManager getInstance(){
        if(instance == null){
            synchronized (RenrolorDataManager.class){
                if(instance == null){
                    instance  = new RenrolorDataManager();
                }
            }
        }
        return instance;
    }

    private RenrolorDataManager(){
        initData();
    }

    private synchronized void initData(){

    }

    public List<NetWorkDataInfo> getDataList(){

        return null;
    }

    public void addData(NetWorkDataInfo data){

    }

    public void addData(String url, String headers, String body){

    }
}
