/*
 * Uploads locally stored operative images that are waiting to sync to the Parse "Image" class,
 * then starts DownloadImageService. onHandleIntent reads the pending rows of _tbl_images and sets
 * the shared StaticUtils.DEVICE_ID. It then calls uploadImages for each row that has a non-empty
 * image URI. uploadImages loads the PNG from external storage, saves it as a ParseFile with its
 * object, and marks the local row synced. A row that fails is printed and the loop moves on to the
 * next row.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.valtara.beans.ImagesBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class UploadOperativeImgService extends IntentService {

 public UploadOperativeImgService(String name) {
  super(name);
 }
 /**
  * Rows from the latest pending-sync query; reset to null at the start of each intent.
  */
 private List<ImagesBean> opLogs;
 public UploadOperativeImgService() {
  super("UploadOperProcedureService");
 }

 private String parseUserObjId;

 /**
  * Does nothing when no Parse user id is stored or the file cannot be decoded, so such rows stay
  * pending. For an image URI "abc" the file read is <external
  * storage>/ValtaRa/OperativeLogReportImages/abc.png.
  */
 public void uploadImages(ImagesBean operativeProcedureBean)

 {
  SharedPreferences prefs = getSharedPreferences("com.surgeonslogbook",
    Context.MODE_PRIVATE);

  parseUserObjId = prefs.getString("parseUserObjectId", "");

  if (!parseUserObjId.isEmpty()) {
   String file_path = Environment.getExternalStorageDirectory()
     .getAbsolutePath() + "/ValtaRa/OperativeLogReportImages/"

     + operativeProcedureBean.getImageUri() + ".png";

   Bitmap bitmap = BitmapFactory.decodeFile(file_path, null);

   Log.i("", "uploadOperProcedure");
   if (bitmap != null) {
    Log.i("", "uploadOperProcedure 2");

    ParseFile file = new ParseFile(BitMapTobyte(bitmap));

    String objectId = operativeProcedureBean.getObjectId();

    ParseObject operativeParseObj;
    // A null or empty id means the image has no server copy yet, so a new object is created;
    // otherwise the existing server object is updated by id.
    if (objectId != null && !objectId.isEmpty()) {
     operativeParseObj = ParseObject.createWithoutData("Image",
       objectId);
    } else {
     operativeParseObj = new ParseObject("Image");
    }

    operativeParseObj.put("userId", parseUserObjId);
    operativeParseObj.put("patientId",
      operativeProcedureBean.getPatientId());
    operativeParseObj.put("imageFile", file);
    operativeParseObj.put("img_uri",
      operativeProcedureBean.getImageUri());
    operativeParseObj.put("deviceId", StaticUtils.DEVICE_ID);
    operativeParseObj.put("isDeleted", operativeProcedureBean.isDeleted());
    
    if(operativeProcedureBean.getName()!=null)
    {
     operativeParseObj.put("imageName",operativeProcedureBean.getName());
    }
    
    if(operativeProcedureBean.getCaption()!=null)
    {
     operativeParseObj.put("imageCaption",operativeProcedureBean.getCaption());
    }
    
    // The file is saved before the object that refers to it; on ParseException the local row is
    // left unsynced.
    try {
     file.save();
     operativeParseObj.save();

     SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
     
     mObj_DB.updateSyncStatusInLocalDB(operativeProcedureBean.getId(), operativeParseObj, "_tbl_images");

    } catch (ParseException e1) {
     e1.printStackTrace();
    }
   }
  }

 }

 @Override
 protected void onHandleIntent(Intent intent) {
  opLogs = null;
  SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
  Cursor cursor = mObj_DB.getDataToBeSynced("_tbl_images");
  if (cursor.getCount() > 0) {
   opLogs = StaticUtils.getListOfOperativeImages(cursor);
   
   // Read before the loop because uploadImages stamps every object with this static value.
   StaticUtils.DEVICE_ID =getSharedPreferences(
	      "com.surgeonslogbook", Context.MODE_PRIVATE).getString("randomUniqueId", null);

   for (int i = 0; i < opLogs.size(); i++) {
    if (opLogs.get(i).getImageUri()!=null&&!opLogs.get(i).getImageUri().equalsIgnoreCase("")) {
     uploadImages(opLogs.get(i));
    }
   }
  }
  cursor.close();
  // Runs whether or not any row was pending or uploaded.
  startDownload();

 }

 public byte[] BitMapTobyte(Bitmap bitmap) {
  ByteArrayOutputStream baos = new ByteArrayOutputStream();
  // PNG is lossless, so the quality of 100 does not change the output.
  bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
  return baos.toByteArray();

 }

 private void startDownload() {
  Intent intent = new Intent(this,DownloadImageService.class);
  startService(intent);
 }
}
