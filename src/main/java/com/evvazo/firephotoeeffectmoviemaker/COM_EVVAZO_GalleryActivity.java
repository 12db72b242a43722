/*
 * Lets the user browse image folders on the device and toggle images into a shared selection
 * before moving on. onCreate must bind views with ButterKnife before initRecycle and the adapters
 * use them. It then clears a temporary image folder, attaches the selected-image strip, and starts
 * an asynchronous folder scan whose callback loads the first folder's images and the folder list.
 * COM_EVVAZO_Constant.allselectedImage is the state shared by the grid's tap handler, the strip's
 * remove callback and next.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvazo.firephotoeeffectmoviemaker.bryan.COM_EVVAZO_Constant;
import com.evvazo.firephotoeeffectmoviemaker.sethgallery.COM_EVVAZO_Ad_Folder;
import com.evvazo.firephotoeeffectmoviemaker.sethgallery.COM_EVVAZO_Ad_Image;
import com.evvazo.firephotoeeffectmoviemaker.sethgallery.COM_EVVAZO_Ad_selectedImage;
import com.evvazo.firephotoeeffectmoviemaker.sethgallery.COM_EVVAZO_AsyncGetImageBucket;
import com.evvazo.firephotoeeffectmoviemaker.sethgallery.COM_EVVAZO_BucketMod;

import java.io.File;
import java.util.ArrayList;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * Picks images from device buckets and keeps the picks in COM_EVVAZO_Constant.allselectedImage.
 * It moves on to the rearrange screen once at least two are chosen.
 */
public class COM_EVVAZO_GalleryActivity extends Activity {

    @BindView(R.id.btnback)
    ImageView btnback;
    @BindView(R.id.btnnext)
    ImageView btnnext;
    @BindView(R.id.progress_circular)
    ProgressBar progressBar;
    COM_EVVAZO_Ad_Folder COMPIXAPOPAd_folder;
    COM_EVVAZO_Ad_Image COMPIXAPOPAd_image;
    COM_EVVAZO_Ad_selectedImage COMPIXAPOPAd_selectedImage;
    @BindView(R.id.recyclefolder)
    RecyclerView recycleFolder;
    @BindView(R.id.recycleImage)
    RecyclerView recycleImage;
    @BindView(R.id.recycleselected)
    RecyclerView recycleSelected;
    RelativeLayout selina;
    /**
     * Replaced by the first folder's list; after that updateImage only clears and refills it, so
     * the image adapter keeps seeing the same list object.
     */
    ArrayList<String> allImages = new ArrayList<>();
    Context cn = this;

    private void versionFFmpeg() {
        // Runs ffmpeg with -version only to log its output under tag XXX; nothing reads the
        // result.
        FFmpeg.getInstance(this).execute(new String[]{"-version"}, new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String message) {
                Log.e("XXX", message);
            }

            @Override
            public void onProgress(String message) {
                Log.e("XXX", message);

            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_evvazo_activity_gallery);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);

        if (FFmpeg.getInstance(this).isSupported()) {
            versionFFmpeg();
        }

        // Needs the recycler views that ButterKnife.bind has just filled in.
        initRecycle();
        // Called only to create the app folder; the returned path is not used here.
        getBaseFolderPath(cn);
        selina = findViewById(R.id.selina);
        // Clear leftover temporary images
        File myDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/.tempImg");
        // Skipped when the folder does not exist. File.delete removes files and empty folders, and
        // leaves any non-empty subfolder in place.
        if (myDir.isDirectory()) {
            String[] children = myDir.list();
            for (int i = 0; i < children.length; i++) {
                new File(myDir, children[i]).delete();
            }
        }


        // Removing a pick from the selected strip refreshes the image grid so its marks match the
        // shared selection list, and hides the selina panel once nothing is selected.
        COMPIXAPOPAd_selectedImage = new COM_EVVAZO_Ad_selectedImage(cn, new COM_EVVAZO_Ad_selectedImage.OnRemoved() {
            @Override
            public void removed() {
                COMPIXAPOPAd_image.notifyDataSetChanged();
                if (COM_EVVAZO_Constant.allselectedImage.size() == 0) {
                    selina.setVisibility(View.GONE);
                }

            }

        });
        // Attached before any image can be tapped, because the grid's tap handler refreshes this
        // adapter.
        recycleSelected.setAdapter(COMPIXAPOPAd_selectedImage);


        // Shown until the folder scan reports back, whether or not it found any folders.
        progressBar.setVisibility(View.VISIBLE);
        new COM_EVVAZO_AsyncGetImageBucket(cn, true, new COM_EVVAZO_AsyncGetImageBucket.onGetAllBucket() {
            @Override
            public void bucketList(ArrayList<COM_EVVAZO_BucketMod> buckets) {
                progressBar.setVisibility(View.GONE);
                Log.e("XXX", "Bucket Size : " + buckets.size());
                if (buckets.size() > 0) {
                    // Opens the first folder in the returned list by default, and its images fill
                    // the grid when this second load finishes.
                    new COM_EVVAZO_AsyncGetImageBucket(cn, buckets.get(0).getId(), new COM_EVVAZO_AsyncGetImageBucket.OngetAllImage() {
                        @Override
                        public void getimageFromBucket(ArrayList<String> alpath) {
                            allImages = alpath;
                            COMPIXAPOPAd_image = new COM_EVVAZO_Ad_Image(cn, allImages, new COM_EVVAZO_Ad_Image.OnItemClick() {
                                @Override
                                public void onClick(int position, String img) {
                                    // Tapping toggles membership: the first tap on an image adds
                                    // it and the second removes it. This handler adds an image
                                    // only when it is absent.
                                    if (COM_EVVAZO_Constant.allselectedImage.indexOf(img) >= 0) {
                                        COM_EVVAZO_Constant.allselectedImage.remove(img);
                                    } else {
                                        COM_EVVAZO_Constant.allselectedImage.add(img);
                                    }
                                    // Both adapters refresh so the strip and the grid marks show
                                    // the same selection.
                                    COMPIXAPOPAd_selectedImage.notifyDataSetChanged();
                                    COMPIXAPOPAd_image.notifyDataSetChanged();
                                    // The selina panel shows only while at least one image is
                                    // selected.
                                    if (COM_EVVAZO_Constant.allselectedImage.size() == 0) {
                                        selina.setVisibility(View.GONE);
                                    } else {
                                        selina.setVisibility(View.VISIBLE);

                                    }
                                }
                            });
                            recycleImage.setAdapter(COMPIXAPOPAd_image);
                        }
                    }).execute();
                    // Set up while the first folder's images are still loading; tapping a folder
                    // reloads the grid through updateImage.
                    COMPIXAPOPAd_folder = new COM_EVVAZO_Ad_Folder(cn, buckets, new COM_EVVAZO_Ad_Folder.GetSelectedBucket() {
                        @Override
                        public void selectedBucket(COM_EVVAZO_BucketMod bucketMod) {
                            Log.e("XXX", "Selected : " + bucketMod.getName());
                            updateImage(bucketMod);

                        }
                    });
                    recycleFolder.setAdapter(COMPIXAPOPAd_folder);

                } else {
                    // With no folders found, neither the grid nor the folder list gets an adapter.
                    Toast.makeText(cn, "No Image Found", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();


    }

    /**
     * Builds <external storage>/<app name>, creates it with any missing parents, and returns the
     * path even if the folder already existed or creation failed.
     */
    public static String getBaseFolderPath(Context mContext) {
        String extr = Environment.getExternalStorageDirectory() + "/"
                + mContext.getResources().getString(R.string.app_name);
        File f = new File(extr);
        f.mkdirs();
        return extr;
    }


    void updateImage(COM_EVVAZO_BucketMod bucketMod) {
        new COM_EVVAZO_AsyncGetImageBucket(cn, bucketMod.getId(), new COM_EVVAZO_AsyncGetImageBucket.OngetAllImage() {
            @Override
            public void getimageFromBucket(ArrayList<String> alpath) {
                // Refills the list in place instead of replacing it, because the image adapter
                // holds this same list. Images already in allselectedImage stay selected.
                allImages.clear();
                allImages.addAll(alpath);
                COMPIXAPOPAd_image.notifyDataSetChanged();

            }
        }).execute();
    }


    void initRecycle() {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycleFolder.setLayoutManager(layoutManager);
        // The grid has four columns and scrolls vertically, while the folder list and the selected
        // strip scroll horizontally.
        GridLayoutManager gm = new GridLayoutManager(cn, 4, LinearLayoutManager.VERTICAL, false);
        recycleImage.setLayoutManager(gm);
        LinearLayoutManager hm = new LinearLayoutManager(cn, LinearLayoutManager.HORIZONTAL, false);
        recycleSelected.setLayoutManager(hm);

    }

    @OnClick(R.id.btnback)
    void back() {
        onBackPressed();
    }

    @OnClick(R.id.btnnext)
    void next() {
        // Waits 500 ms, then checks size > 1. With one pick a toast asks for more; with two or
        // more the shared list goes to the rearrange screen under the key xyz.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (COM_EVVAZO_Constant.allselectedImage.size() > 1) {
                    Intent i = new Intent(COM_EVVAZO_GalleryActivity.this, COM_EVVAZO_RearrangeActivity.class);
                    i.putExtra("xyz", COM_EVVAZO_Constant.allselectedImage);
                    startActivity(i);
                } else {
                    Toast.makeText(COM_EVVAZO_GalleryActivity.this, "Please Select atleast 2 Images", Toast.LENGTH_SHORT).show();
                }
            }
        }, 500L);

    }


    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then starts the main screen and finishes.
        super.onBackPressed();
        Intent i = new Intent(this, COM_EVVAZO_MainActivity.class);
        startActivity(i);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();


    }


}
