/*
 * Data object handed to INaviMsgCallback.onMessage. It holds a code and message text, a session
 * id, the current matched position, a distance and a direction, and a list of candidate routes.
 * Each route nests visual instructions, made of positions and turns, and verbal instructions whose
 * details hold the text to speak with its distances. Every type here is a plain mutable bean with
 * getters and setters. Lists and nested objects are stored and returned by reference, so a caller
 * that changes a returned list changes this message too.
 */
package com.baidu.naviapi.open;

import java.util.List;

/**
 * 规划回调
 */
public class MsgBean {

    /**
     * No constructor sets these, so a bean filled by no setter reports msg null, sessionId null
     * and code 0.
     */
    private String msg;
    private String sessionId;
    private int code;
    /**
     * 当前的位置信息
     */
    private MmLocation mmLocation;
    /**
     * Both ints default to 0 when unset, and no unit or range is fixed in this type.
     */
    private int currentToOrigin;
    private int mmDirection;
    /**
     * Null until setRoutes runs. getRoutes hands back this same list, not a copy.
     */
    private List<Routes> routes;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public MmLocation getMmLocation() {
        return mmLocation;
    }

    public void setMmLocation(MmLocation mmLocation) {
        this.mmLocation = mmLocation;
    }

    public int getCurrentToOrigin() {
        return currentToOrigin;
    }

    public void setCurrentToOrigin(int currentToOrigin) {
        this.currentToOrigin = currentToOrigin;
    }

    public int getMmDirection() {
        return mmDirection;
    }

    public void setMmDirection(int mmDirection) {
        this.mmDirection = mmDirection;
    }

    public List<Routes> getRoutes() {
        return routes;
    }

    public void setRoutes(List<Routes> routes) {
        this.routes = routes;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // With sessionId "s1", msg "ok" and code 0, the text begins
        // ResultDTO{sessionId='s1'msg='ok'code='0', because those three labels carry no separating
        // comma, and code is wrapped in quotes.
        return "ResultDTO{" +
                "sessionId='" + sessionId + '\'' +
                "msg='" + msg + '\'' +
                "code='" + code + '\'' +
                ", mmLocation=" + mmLocation +
                ", currentToOrigin=" + currentToOrigin +
                ", mmDirection=" + mmDirection +
                ", routes=" + routes +
                '}';
    }


    /**
     * The coordinates are boxed Double values and stay null until set. Unboxing getLat() or
     * getLng() into a double before a setter has run throws NullPointerException.
     */
    public static class MmLocation {

        private Double lng;
        private Double lat;

        public Double getLng() {
            return lng;
        }

        public void setLng(Double lng) {
            this.lng = lng;
        }

        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        @Override
        public String toString() {
            return "MmLocationDTO{" +
                    "lng=" + lng +
                    ", lat=" + lat +
                    '}';
        }
    }

    /**
     * One candidate route: an id, an int distance and an int duration, and two instruction lists
     * that stay null when unset.
     */
    public static class Routes {
        private String routeId;
        private int distance;
        private int duration;
        private List<VisualInstructions> visualInstructions;
        private List<VerbalInstructions> verbalInstructions;

        public String getRouteId() {
            return routeId;
        }

        public void setRouteId(String routeId) {
            this.routeId = routeId;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public List<VisualInstructions> getVisualInstructions() {
            return visualInstructions;
        }

        public void setVisualInstructions(List<VisualInstructions> visualInstructions) {
            this.visualInstructions = visualInstructions;
        }

        public List<VerbalInstructions> getVerbalInstructions() {
            return verbalInstructions;
        }

        public void setVerbalInstructions(List<VerbalInstructions> verbalInstructions) {
            this.verbalInstructions = verbalInstructions;
        }

        @Override
        public String toString() {
            return "RoutesDTO{" +
                    "routeId='" + routeId + '\'' +
                    ", distance=" + distance +
                    ", duration=" + duration +
                    ", visualInstructions=" + visualInstructions +
                    ", verbalInstructions=" + verbalInstructions +
                    '}';
        }

        /**
         * A spoken-guidance point on the route: its distance from the origin, a road name, and a
         * list of Details with the phrases to speak.
         */
        public static class VerbalInstructions {
            private int distanceToOrigin;
            private String roadName;
            private List<Details> details;

            public int getDistanceToOrigin() {
                return distanceToOrigin;
            }

            public void setDistanceToOrigin(int distanceToOrigin) {
                this.distanceToOrigin = distanceToOrigin;
            }

            public String getRoadName() {
                return roadName;
            }

            public void setRoadName(String roadName) {
                this.roadName = roadName;
            }

            public List<Details> getDetails() {
                return details;
            }

            public void setDetails(List<Details> details) {
                this.details = details;
            }

            @Override
            public String toString() {
                return "VerbalInstructionsDTO{" +
                        "distanceToOrigin=" + distanceToOrigin +
                        ", roadName='" + roadName + '\'' +
                        ", details=" + details +
                        '}';
            }

            /**
             * One phrase to speak, with two distances and a voice level. isSent starts false and
             * changes only through setSent.
             */
            public static class Details {

                private String speakText;

                private int distanceToSpeakpt;
                private int distanceToGdpt;
                private int voiceLevel;
                private boolean isSent;

                public String getSpeakText() {
                    return speakText;
                }

                public void setSpeakText(String speakText) {
                    this.speakText = speakText;
                }

                public int getDistanceToSpeakpt() {
                    return distanceToSpeakpt;
                }

                public void setDistanceToSpeakpt(int distanceToSpeakpt) {
                    this.distanceToSpeakpt = distanceToSpeakpt;
                }

                public int getDistanceToGdpt() {
                    return distanceToGdpt;
                }

                public void setDistanceToGdpt(int distanceToGdpt) {
                    this.distanceToGdpt = distanceToGdpt;
                }

                public boolean isSent() {
                    return isSent;
                }

                public void setSent(boolean sent) {
                    isSent = sent;
                }

                @Override
                public String toString() {
                    // isSent is printed in quotes, so the output reads, for example,
                    // isSent='false'.
                    return "DetailsDTO{" +
                            "speakText='" + speakText + '\'' +
                            ", distanceToSpeakpt=" + distanceToSpeakpt +
                            ", distanceToGdpt=" + distanceToGdpt +
                            ", voiceLevel=" + voiceLevel +
                            ", isSent='" + isSent + '\'' +
                            '}';
                }

                public void setVoiceLevel(int voiceLevel) {
                    this.voiceLevel = voiceLevel;
                }

                public int getVoiceLevel() {
                    return voiceLevel;
                }
            }
        }

        /**
         * A visual guidance point: its distance from the origin, a LocInfo.Point position, its
         * distance from the current place, and a turn description.
         */
        public static class VisualInstructions {
            private int distanceToOrigin;
            private LocInfo.Point position;
            private int distanceToCurrent;
            private TurnDescription turnDescription;

            public int getDistanceToOrigin() {
                return distanceToOrigin;
            }

            public void setDistanceToOrigin(int distanceToOrigin) {
                this.distanceToOrigin = distanceToOrigin;
            }

            public LocInfo.Point getPosition() {
                return position;
            }

            public void setPosition(LocInfo.Point position) {
                this.position = position;
            }

            public int getDistanceToCurrent() {
                return distanceToCurrent;
            }

            public void setDistanceToCurrent(int distanceToCurrent) {
                this.distanceToCurrent = distanceToCurrent;
            }

            public TurnDescription getTurnDescription() {
                return turnDescription;
            }

            public void setTurnDescription(TurnDescription turnDescription) {
                this.turnDescription = turnDescription;
            }

            @Override
            public String toString() {
                // Prints distanceToOrigin, position and turnDescription only, so distanceToCurrent
                // does not appear in the text. Position is wrapped in quotes around the output of
                // Point.toString.
                return "VisualInstructionsDTO{" +
                        "distanceToOrigin=" + distanceToOrigin +
                        ", position='" + position + '\'' +
                        ", turnDescription=" + turnDescription +
                        '}';
            }

            /**
             * turnKind is a plain int whose codes are not defined in this type. It reads 0 when
             * unset.
             */
            public static class TurnDescription {
                private int turnKind;
                private String turnRoadName;

                public int getTurnKind() {
                    return turnKind;
                }

                public void setTurnKind(int turnKind) {
                    this.turnKind = turnKind;
                }

                public String getTurnRoadName() {
                    return turnRoadName;
                }

                public void setTurnRoadName(String turnRoadName) {
                    this.turnRoadName = turnRoadName;
                }

                @Override
                public String toString() {
                    return "TurnDescriptionDTO{" +
                            "turnKind=" + turnKind +
                            ", turnRoadName='" + turnRoadName + '\'' +
                            '}';
                }
            }
        }
    }
}
