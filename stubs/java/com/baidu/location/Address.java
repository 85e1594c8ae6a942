// Stand-in for the Baidu Location SDK's Address: the reverse-geocoded address of a fix. Built through its Builder;
// fields that nothing provides stay null.
package com.baidu.location;

public final class Address {
    public final String address;
    public final String city;
    public final String cityCode;
    public final String country;
    public final String countryCode;
    public final String district;
    public final String province;
    public final String street;
    public final String streetNumber;

    private Address(Builder b) {
        this.address = b.address;
        this.city = b.city;
        this.cityCode = b.cityCode;
        this.country = b.country;
        this.countryCode = b.countryCode;
        this.district = b.district;
        this.province = b.province;
        this.street = b.street;
        this.streetNumber = b.streetNumber;
    }

    public static class Builder {
        private String address;
        private String city;
        private String cityCode;
        private String country;
        private String countryCode;
        private String district;
        private String province;
        private String street;
        private String streetNumber;

        public Builder city(String city) { this.city = city; return this; }
        public Builder cityCode(String cityCode) { this.cityCode = cityCode; return this; }
        public Builder country(String country) { this.country = country; return this; }
        public Builder countryCode(String countryCode) { this.countryCode = countryCode; return this; }
        public Builder district(String district) { this.district = district; return this; }
        public Builder province(String province) { this.province = province; return this; }
        public Builder street(String street) { this.street = street; return this; }
        public Builder streetNumber(String streetNumber) { this.streetNumber = streetNumber; return this; }

        /** The full address line is joined from the parts that are set, province down to street number. */
        public Address build() {
            StringBuilder sb = new StringBuilder();
            for (String part : new String[]{province, city, district, street, streetNumber}) {
                // A city that is its own province (Beijing, Shanghai, ...) is written once.
                if (part != null && !(part == city && part.equals(province))) {
                    sb.append(part);
                }
            }
            address = sb.length() == 0 ? null : sb.toString();
            return new Address(this);
        }
    }
}
