/*
 * Holds a list of regions, each with a name, an area and a list of blocks. Each block has its own
 * name, area, person field, state, description, id, picture and color. All three classes only
 * store and return what was set, with no checks or derived values.
 */
package com.vallavel.wulian.bean;

import java.util.List;

public class HomeAreaList {
    /**
     * Null until setData is called; nothing here creates an empty list.
     */
    private List<RegionBean> data;

    public List<RegionBean> getData() {
        return data;
    }

    public void setData(List<RegionBean> data) {
        this.data = data;
    }

    public static class RegionBean {

        private String regionName;
        /**
         * The region's area is its own stored value; it is not summed from its blocks' areas.
         */
        private float area;
        private List<AppBlocks> appBlocks;

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public float getArea() {
            return area;
        }

        public void setArea(float area) {
            this.area = area;
        }




        /**
         * The accessor pair is named BlocksBean while the field is appBlocks, so code reaching the
         * blocks must call getBlocksBean and setBlocksBean.
         */
        public List<AppBlocks> getBlocksBean() {
            return appBlocks;
        }

        public void setBlocksBean(List<AppBlocks> appBlocks) {
            this.appBlocks = appBlocks;
        }


        /**
         * One block inside a region; it holds no reference back to its region.
         */
        public static class AppBlocks {
            private String blockname;
            private float area;
            private String personcharge;
            /**
             * A bare int whose allowed values are not defined here.
             */
            private int blockstate;
            private String blockdesc;
            private String uuid;
            private String blockPic;
            /**
             * An int that is 0 when unset; the class neither chooses nor checks its value.
             */
            private int backgroudColor;
            public int getBackgroudColor() {
                return backgroudColor;
            }

            public void setBackgroudColor(int backgroudColor) {
                this.backgroudColor = backgroudColor;
            }
            public String getBlockPic() {
                return blockPic;
            }

            public void setBlockPic(String blockPic) {
                this.blockPic = blockPic;
            }
            public String getBlockname() {
                return blockname;
            }

            public void setBlockname(String blockname) {
                this.blockname = blockname;
            }

            public float getArea() {
                return area;
            }

            public void setArea(float area) {
                this.area = area;
            }

            public String getPersoncharge() {
                return personcharge;
            }

            public void setPersoncharge(String personcharge) {
                this.personcharge = personcharge;
            }

            public int getBlockstate() {
                return blockstate;
            }

            public void setBlockstate(int blockstate) {
                this.blockstate = blockstate;
            }

            public String getBlockdesc() {
                return blockdesc;
            }

            public void setBlockdesc(String blockdesc) {
                this.blockdesc = blockdesc;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }
        }
    }
}
